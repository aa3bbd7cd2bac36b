package de.fentalia.vetmed.xbook.api.framework.swing.xComponents;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A button showing an icon with a short label below it, as used in button bars.
 */
public class XImageButton extends JButton {

    /** The standard width of an image button in pixels. */
    public static final int WIDTH = 70;
    /**
     * The minimum height of an image button in pixels.
     */
    public static final int HEIGHT = 56;
    private final double widthFactor;

    public XImageButton(Icon icon, String label) {
        this(icon, label, 1.0);
    }

    /**
     * @param widthFactor the width of the button as a multiple of the standard width
     */
    public XImageButton(Icon icon, String label, double widthFactor) {
        super(label, icon);
        setToolTipText(label);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.widthFactor = widthFactor;
    }

    /**
     * At least the standard size (times the width factor), wider if the label needs it.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // The standard size is a minimum and is rounded. A factor of 1.5 gives at least 105
        // pixels, and a longer label widens the button further.
        return new Dimension(Math.max(d.width, (int) Math.round(WIDTH * widthFactor)), Math.max(d.height, HEIGHT));
    }
}
