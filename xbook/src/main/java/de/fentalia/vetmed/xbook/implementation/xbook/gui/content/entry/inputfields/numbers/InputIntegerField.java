package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

public class InputIntegerField extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
