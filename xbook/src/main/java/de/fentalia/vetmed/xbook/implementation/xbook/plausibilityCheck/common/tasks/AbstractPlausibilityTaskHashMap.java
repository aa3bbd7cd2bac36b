package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

public abstract class AbstractPlausibilityTaskHashMap<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T, K> extends AbstractPlausibilityTask<C> { }
