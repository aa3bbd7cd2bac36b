/*
 * A text field with the input background colour and a one-pixel border in the input border colour,
 * padded by 2 pixels at the top and bottom and 4 pixels at the left and right.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A text field in the style of the framework's input fields.
 */
public class XTextField extends JTextField {

    public XTextField() {
        this("");
    }

    public XTextField(String text) {
        super(text);
        setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }
}
