package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

public class InputTextArea extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
