package de.fentalia.vetmed.xbook.implementation.xbook.gui.navigation;

public abstract class AbstractNavigationWithSync<M extends de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame<?>> extends javax.swing.JPanel implements de.fentalia.vetmed.xbook.api.gui.navigation.INavigation { }
