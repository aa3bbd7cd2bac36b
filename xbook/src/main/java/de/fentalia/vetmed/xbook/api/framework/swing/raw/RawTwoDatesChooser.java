package de.fentalia.vetmed.xbook.api.framework.swing.raw;

public class RawTwoDatesChooser extends javax.swing.JPanel { public enum LabelType { START_END } }
