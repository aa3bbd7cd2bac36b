package de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.miscellaneous;

public interface IYesNoField { enum State { YES, NO, NONE } }
