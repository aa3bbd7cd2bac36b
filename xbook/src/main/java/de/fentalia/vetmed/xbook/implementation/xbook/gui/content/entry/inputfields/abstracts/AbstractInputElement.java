package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts;

public abstract class AbstractInputElement extends javax.swing.JPanel { public enum Mode { STANDARD, STACK } }
