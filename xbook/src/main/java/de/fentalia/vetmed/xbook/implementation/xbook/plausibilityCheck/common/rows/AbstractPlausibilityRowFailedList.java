package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

public abstract class AbstractPlausibilityRowFailedList<C extends de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController, T> extends javax.swing.JPanel { }
