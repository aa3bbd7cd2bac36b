package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

public class ColumnUser extends javax.swing.JPanel { }
