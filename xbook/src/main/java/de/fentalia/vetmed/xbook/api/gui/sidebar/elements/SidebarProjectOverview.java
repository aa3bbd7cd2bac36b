package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

public class SidebarProjectOverview extends javax.swing.JPanel { }
