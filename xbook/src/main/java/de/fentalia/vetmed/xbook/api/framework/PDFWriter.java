package de.fentalia.vetmed.xbook.api.framework;

public class PDFWriter { }
