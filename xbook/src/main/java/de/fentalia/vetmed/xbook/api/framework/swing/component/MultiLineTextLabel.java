package de.fentalia.vetmed.xbook.api.framework.swing.component;

import javax.swing.JTextArea;

/**
 * A label whose text wraps over several lines.
 */
public class MultiLineTextLabel extends JTextArea {

    public MultiLineTextLabel(String text) {
        super(text);
        setEditable(false);
        // Not focusable, so keyboard traversal skips it like a label.
        setFocusable(false);
        // Wrapping only takes effect once the layout gives the area a limited width.
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
