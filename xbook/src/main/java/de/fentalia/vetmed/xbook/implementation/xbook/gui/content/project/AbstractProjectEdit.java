package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

public abstract class AbstractProjectEdit extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot { }
