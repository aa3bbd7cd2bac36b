package de.fentalia.vetmed.xbook.api.gui;

public abstract class AbstractSplashScreen extends javax.swing.JWindow { }
