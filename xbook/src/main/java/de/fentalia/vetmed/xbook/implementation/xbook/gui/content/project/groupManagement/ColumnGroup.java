package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

public class ColumnGroup extends javax.swing.JPanel { }
