package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XTextField extends javax.swing.JTextField { }
