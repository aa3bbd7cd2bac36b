package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import javax.swing.JComboBox;

/**
 * A combo box in the style of the framework's input fields.
 */
public class XComboBox<T> extends JComboBox<T> {

    public XComboBox() {
        setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
    }

    @SafeVarargs
    public XComboBox(T... items) {
        super(items);
        setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
    }
}
