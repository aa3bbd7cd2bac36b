package de.fentalia.vetmed.xbook.api.gui.footer;

import javax.swing.JPanel;

/**
 * The progress bar in the footer, showing a value from 0 to 100; a book draws it.
 */
public abstract class AbstractProgressBar extends JPanel {

    protected double value;

    public AbstractProgressBar() {
        setOpaque(false);
    }

    /**
     * Sets the progress in percent (limited to 0..100).
     */
    public void setValue(double value) {
        // Out-of-range values are clamped, e.g. 130 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(100, value));
        repaint();
    }

    public double getValue() {
        return value;
    }
}
