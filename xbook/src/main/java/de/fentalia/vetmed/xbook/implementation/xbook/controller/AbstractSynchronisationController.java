package de.fentalia.vetmed.xbook.implementation.xbook.controller;

public abstract class AbstractSynchronisationController<Q extends de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractQueryManager<?, ?>, E extends de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport> extends AbstractController<Q, E> { }
