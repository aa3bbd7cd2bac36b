package de.fentalia.vetmed.xbook.implementation.xbook.gui;

public abstract class AbstractMainFrame<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController<?, ?>> extends javax.swing.JFrame implements de.fentalia.vetmed.xbook.api.gui.IMainFrame { }
