package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class HierarchicComboBox extends javax.swing.JPanel { public class Box { } }
