package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public abstract class AbstractBaseEntryManager extends AbstractSynchronisationManager implements de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager { }
