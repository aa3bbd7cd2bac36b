package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

public abstract class AbstractPlausibilityRowFailedEntryMultiple<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, M, T, K> extends AbstractPlausibilityRowFailedEntry<C, T, K> { }
