package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XImageButton extends javax.swing.JButton { }
