package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import java.awt.Cursor;

import javax.swing.JButton;

/**
 * A text button in the style of the framework.
 */
public class XButton extends JButton {

    public XButton() {
        this("");
    }

    public XButton(String text) {
        super(text);
        // Only the focus outline is hidden. The button still takes keyboard focus.
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
