package de.fentalia.vetmed.xbook.api.gui.footer;

public class Footer extends javax.swing.JPanel { }
