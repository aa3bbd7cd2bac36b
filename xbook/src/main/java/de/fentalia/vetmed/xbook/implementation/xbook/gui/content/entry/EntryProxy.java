package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

public class EntryProxy { }
