package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

public abstract class AbstractEntryRoot extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { public class CustomCollapsibleTitle extends javax.swing.JPanel { } }
