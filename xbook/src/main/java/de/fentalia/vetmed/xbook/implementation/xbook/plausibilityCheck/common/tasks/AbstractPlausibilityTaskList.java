package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

public abstract class AbstractPlausibilityTaskList<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, K> extends AbstractPlausibilityTask<C> { }
