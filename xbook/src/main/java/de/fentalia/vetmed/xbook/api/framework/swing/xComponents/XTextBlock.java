package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * A read-only block of text that wraps at word boundaries.
 */
public class XTextBlock extends JTextArea {

    public XTextBlock(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Not opaque, so the text sits on the parent's background. Not focusable, so tabbing skips
        // it.
        setOpaque(false);
        setFocusable(false);
        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    }
}
