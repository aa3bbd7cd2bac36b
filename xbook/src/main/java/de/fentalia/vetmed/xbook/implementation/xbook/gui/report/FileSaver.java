package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

public class FileSaver { }
