package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XComboBox<T> extends javax.swing.JComboBox<T> { }
