package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

public abstract class AbstractPlausibilityTaskInvalidList<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T> extends AbstractPlausibilityTask<C> { }
