package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search;

public class SearchEntry extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry { }
