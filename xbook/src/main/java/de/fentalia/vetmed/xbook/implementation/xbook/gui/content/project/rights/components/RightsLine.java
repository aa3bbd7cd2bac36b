package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights.components;

public class RightsLine extends javax.swing.JPanel { }
