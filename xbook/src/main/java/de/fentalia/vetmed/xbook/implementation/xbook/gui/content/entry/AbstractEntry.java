package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

public abstract class AbstractEntry extends AbstractEntryRoot { }
