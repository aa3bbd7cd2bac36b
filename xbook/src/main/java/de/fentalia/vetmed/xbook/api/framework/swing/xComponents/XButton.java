package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XButton extends javax.swing.JButton { }
