package de.fentalia.vetmed.xbook.api.framework.swing.stack;

public class StackTitle extends javax.swing.JPanel { }
