package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

public abstract class AbstractPlausibilityRowFailedListKey<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController> extends AbstractPlausibilityRowFailedList<C, de.fentalia.vetmed.xbook.api.datatype.Key> { }
