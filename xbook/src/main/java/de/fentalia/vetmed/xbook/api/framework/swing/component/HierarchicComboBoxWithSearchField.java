package de.fentalia.vetmed.xbook.api.framework.swing.component;

public class HierarchicComboBoxWithSearchField extends HierarchicComboBox { }
