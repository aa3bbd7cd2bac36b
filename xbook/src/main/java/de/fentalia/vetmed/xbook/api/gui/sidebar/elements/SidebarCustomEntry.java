package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

public class SidebarCustomEntry extends javax.swing.JPanel { }
