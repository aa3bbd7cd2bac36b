package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

public abstract class PdfReport<M extends de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame<?>> { }
