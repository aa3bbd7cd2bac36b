package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

public abstract class AbstractSyncFilterRow<T> extends javax.swing.JPanel { }
