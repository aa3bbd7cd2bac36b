package de.fentalia.vetmed.xbook.implementation.xbook.controller;

public abstract class AbstractController<Q extends de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractQueryManager<?, ?>, E extends de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport> { }
