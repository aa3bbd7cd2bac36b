/*
 * A label that shows a screen title in bold 20-point type in the darker book colour, with 6 pixels
 * of space above and 10 below.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The title of a content screen.
 */
public class XTitle extends JLabel {

    public XTitle(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD, 20f));
        setForeground(Colors.BOOK_COLOR_DARKER);
        setBorder(BorderFactory.createEmptyBorder(6, 0, 10, 0));
    }
}
