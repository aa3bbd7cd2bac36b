package de.fentalia.vetmed.xbook.api.gui.navigation;

public abstract class AbstractSubNavigation extends javax.swing.JPanel { }
