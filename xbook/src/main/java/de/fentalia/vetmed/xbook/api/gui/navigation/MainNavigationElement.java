package de.fentalia.vetmed.xbook.api.gui.navigation;

public class MainNavigationElement extends javax.swing.JPanel { }
