package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

public class Export extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }
