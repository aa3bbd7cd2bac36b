package de.fentalia.vetmed.xbook.api.framework.swing.layout;

public class DynamicGridLayout extends java.awt.GridLayout { }
