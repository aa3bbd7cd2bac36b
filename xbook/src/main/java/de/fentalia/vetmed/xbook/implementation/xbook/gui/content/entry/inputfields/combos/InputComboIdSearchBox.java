package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

public class InputComboIdSearchBox extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
