package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

public abstract class AbstractPlausibilityTask<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController> { }
