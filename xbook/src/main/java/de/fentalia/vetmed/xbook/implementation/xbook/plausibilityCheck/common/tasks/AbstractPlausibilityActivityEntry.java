package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

public abstract class AbstractPlausibilityActivityEntry<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T, K> extends AbstractPlausibilityTask<C> { }
