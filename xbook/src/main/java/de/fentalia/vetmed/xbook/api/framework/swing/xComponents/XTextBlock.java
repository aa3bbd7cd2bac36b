package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

public class XTextBlock extends javax.swing.JTextArea { }
