package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class MultiLineTextLabel extends javax.swing.JTextArea { }
