package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

public class InputCrossedLinkedEntriesMultiDisplayOnly extends InputCrossedLinkedEntriesMulti { }
