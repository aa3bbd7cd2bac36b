package de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints;

public class ITConstraintsHelper { }
