package de.fentalia.vetmed.xbook.implementation.xbook.export;

public abstract class AbstractExport { public static class ExportFile { } }
