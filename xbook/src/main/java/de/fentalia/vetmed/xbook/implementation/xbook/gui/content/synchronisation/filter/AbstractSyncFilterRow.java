package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One labelled row of the synchronisation filter; {@link #getCurrentData()} is the value to filter
 * by, or null when the row does not restrict anything.
 *
 * @param <T> the type of the filter value
 */
public abstract class AbstractSyncFilterRow<T> extends JPanel {

    protected AbstractSyncFilterRow(String label, JComponent input) {
        // The 10 pixel gap separates the label from the input.
        super(new BorderLayout(10, 0));
        setBackground(Colors.CONTENT_BACKGROUND);
        JLabel l = new JLabel(label);
        // A fixed label width lines up the inputs of all rows stacked on the filter screen.
        l.setPreferredSize(new Dimension(220, 24));
        add(BorderLayout.WEST, l);
        add(BorderLayout.CENTER, input);
    }

    /** The value entered, or null if the row does not filter. */
    public abstract T getCurrentData();

    /** Clears the row so that it no longer filters. */
    public abstract void reset();
}
