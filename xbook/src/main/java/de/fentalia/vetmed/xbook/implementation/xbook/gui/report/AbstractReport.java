package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

public abstract class AbstractReport { public static class MultComparator { } public static class SingleComparator { } }
