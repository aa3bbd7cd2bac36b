package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation;

public class SolveConflict extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }
