package de.fentalia.vetmed.xbook.api.framework.swing.layout;

public class StackLayout implements java.awt.LayoutManager { }
