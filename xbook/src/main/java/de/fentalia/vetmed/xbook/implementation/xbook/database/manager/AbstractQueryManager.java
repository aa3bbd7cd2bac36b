package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public abstract class AbstractQueryManager<P extends AbstractProjectManager, I extends AbstractInputUnitManager> { }
