package de.fentalia.vetmed.xbook.api.gui.content.rights;

public class RightsCheckBox extends javax.swing.JCheckBox { }
