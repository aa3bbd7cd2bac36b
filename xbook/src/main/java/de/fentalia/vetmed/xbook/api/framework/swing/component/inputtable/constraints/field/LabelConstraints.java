package de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.field;

public class LabelConstraints extends de.fentalia.vetmed.xbook.api.framework.swing.component.inputtable.constraints.CellConstraints { }
