package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

public class InputComboTextBoxWithProjectData extends InputComboTextBox { }
