package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

public abstract class InvalidCrossLinkedFailedRow<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T> extends AbstractPlausibilityRowFailedList<C, T> { }
