package de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable;

public class ITTableRow { }
