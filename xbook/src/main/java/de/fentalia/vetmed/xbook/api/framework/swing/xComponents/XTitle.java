package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XTitle extends javax.swing.JLabel { }
