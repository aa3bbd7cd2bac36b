package de.fentalia.vetmed.xbook.api.gui.stylesheet;

public abstract class AbstractImages { }
