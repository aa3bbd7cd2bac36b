package de.fentalia.vetmed.xbook.api.gui.sidebar;

public class SidebarPanel extends javax.swing.JPanel { }
