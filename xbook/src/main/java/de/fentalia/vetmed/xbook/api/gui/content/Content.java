package de.fentalia.vetmed.xbook.api.gui.content;

public interface Content { }
