package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public abstract class AbstractEntryManager extends AbstractBaseEntryManager { }
