package de.fentalia.vetmed.xbook.api.gui.content;

public abstract class AbstractContent extends javax.swing.JPanel implements Content { }
