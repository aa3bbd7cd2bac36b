package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

public class InputIntegerSpinnerWithAutoRaise extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
