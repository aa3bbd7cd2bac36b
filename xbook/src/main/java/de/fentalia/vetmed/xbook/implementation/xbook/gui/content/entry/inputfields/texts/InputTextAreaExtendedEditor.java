package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

public class InputTextAreaExtendedEditor extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
