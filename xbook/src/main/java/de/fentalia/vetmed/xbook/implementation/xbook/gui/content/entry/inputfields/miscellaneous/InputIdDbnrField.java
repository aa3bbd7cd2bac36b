package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

public class InputIdDbnrField extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement implements de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo.IInputIdDbnrField { }
