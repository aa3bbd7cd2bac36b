package de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo;

public interface IInputIdDbnrField { }
