package de.fentalia.vetmed.xbook.api.gui.content;

public class ButtonPanel extends javax.swing.JPanel { public enum Position { NORTH_WEST, NORTH_CENTER, NORTH_EAST, SOUTH_WEST, SOUTH_CENTER, SOUTH_EAST } }
