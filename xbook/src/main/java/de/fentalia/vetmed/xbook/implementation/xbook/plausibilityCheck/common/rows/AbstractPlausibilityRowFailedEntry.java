package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

public abstract class AbstractPlausibilityRowFailedEntry<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T, K> extends javax.swing.JPanel { }
