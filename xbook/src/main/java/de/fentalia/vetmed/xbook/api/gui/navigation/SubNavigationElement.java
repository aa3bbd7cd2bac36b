package de.fentalia.vetmed.xbook.api.gui.navigation;

public class SubNavigationElement extends javax.swing.JPanel { }
