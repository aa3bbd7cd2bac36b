package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

public class InputMultiComboTextBox extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
