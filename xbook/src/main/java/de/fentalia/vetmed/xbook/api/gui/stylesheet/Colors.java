package de.fentalia.vetmed.xbook.api.gui.stylesheet;

public class Colors { }
