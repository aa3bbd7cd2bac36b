package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class SolveConflictLine extends javax.swing.JPanel { }
