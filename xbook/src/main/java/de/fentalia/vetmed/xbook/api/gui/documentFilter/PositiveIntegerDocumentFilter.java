package de.fentalia.vetmed.xbook.api.gui.documentFilter;

public class PositiveIntegerDocumentFilter extends javax.swing.text.DocumentFilter { }
