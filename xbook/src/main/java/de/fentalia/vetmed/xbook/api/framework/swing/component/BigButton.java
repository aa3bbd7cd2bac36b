package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class BigButton extends javax.swing.JButton { }
