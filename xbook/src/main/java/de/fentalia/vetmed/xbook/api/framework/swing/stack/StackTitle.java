/*
 * A panel holding one bold 16-point title in the darker book colour, underlined by a one-pixel
 * line in the book colour, with 8 pixels of space below the panel.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.stack;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title line within a stack of input elements.
 */
public class StackTitle extends JPanel {

    public StackTitle(String title) {
        super(new BorderLayout());
        setBackground(Colors.CONTENT_BACKGROUND);
        JLabel label = new JLabel(title);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 16f));
        label.setForeground(Colors.BOOK_COLOR_DARKER);
        // The line is the outer border, so it sits beneath the 4-pixel inner padding and spans the
        // label's full width.
        label.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Colors.BOOK_COLOR),
                BorderFactory.createEmptyBorder(10, 0, 4, 0)));
        add(label, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
    }
}
