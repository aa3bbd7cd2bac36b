package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public abstract class AbstractSynchronisationManager implements de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager { }
