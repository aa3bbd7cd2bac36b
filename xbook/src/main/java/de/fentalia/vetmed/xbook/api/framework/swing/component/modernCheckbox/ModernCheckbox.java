package de.fentalia.vetmed.xbook.api.framework.swing.component.modernCheckbox;

public class ModernCheckbox extends javax.swing.JPanel { public enum Selection { SELECTED, DESELECTED } }
