package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class SolveConflictLineGroup extends javax.swing.JPanel { }
