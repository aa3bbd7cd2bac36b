package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common;

public abstract class AbstractPlausibilityCheckPanel<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController> extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }
