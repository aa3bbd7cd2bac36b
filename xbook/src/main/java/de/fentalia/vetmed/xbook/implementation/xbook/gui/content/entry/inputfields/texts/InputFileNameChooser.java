package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

public class InputFileNameChooser extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }
