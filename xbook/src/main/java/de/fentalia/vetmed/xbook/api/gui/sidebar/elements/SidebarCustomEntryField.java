package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

public class SidebarCustomEntryField extends javax.swing.JPanel { }
