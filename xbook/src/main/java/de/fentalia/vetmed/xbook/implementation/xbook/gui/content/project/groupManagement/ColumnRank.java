package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

public class ColumnRank extends javax.swing.JPanel { }
