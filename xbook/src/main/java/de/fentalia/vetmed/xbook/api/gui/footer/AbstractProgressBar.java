package de.fentalia.vetmed.xbook.api.gui.footer;

public abstract class AbstractProgressBar extends javax.swing.JPanel { }
