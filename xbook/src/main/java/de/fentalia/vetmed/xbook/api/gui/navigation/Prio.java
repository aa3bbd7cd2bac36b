package de.fentalia.vetmed.xbook.api.gui.navigation;

public class Prio { }
