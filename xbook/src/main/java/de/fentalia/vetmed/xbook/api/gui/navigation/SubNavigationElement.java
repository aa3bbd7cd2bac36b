/*
 * A tab is drawn as a background colour, optionally overlaid by a stretched image, with a label
 * whose font weight marks selection. Subclasses only supply actionOnClick; changing the selection
 * is left to the caller.
 */
package de.fentalia.vetmed.xbook.api.gui.navigation;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.AbstractImages;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A tab of a sub navigation; a click runs {@link #actionOnClick()}.
 */
public abstract class SubNavigationElement extends JPanel {

    private final JLabel label;
    private boolean selected;

    public SubNavigationElement(String text) {
        super(new BorderLayout());
        label = new JLabel(text);
        label.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
        add(label, BorderLayout.CENTER);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                actionOnClick();
            }
        });
        // Calling it here gives a new tab the unselected colour and a plain font from the start.
        setSelected(false);
    }

    /**
     * What a click on the tab does.
     */
    protected abstract void actionOnClick();

    public void setSelected(boolean selected) {
        this.selected = selected;
        // The colours are read on every call, so stylesheet changes apply at the next selection
        // change.
        setBackground(selected ? Colors.CONTENT_BACKGROUND : Colors.SIDEBAR_BACKGROUND);
        // deriveFont(int) changes only the style and keeps the label's size.
        label.setFont(label.getFont().deriveFont(selected ? Font.BOLD : Font.PLAIN));
        repaint();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The superclass fills the background colour first; the image, if any, is then drawn over
        // it, scaled to the whole tab. Without an image, only the colour shows.
        super.paintComponent(g);
        ImageIcon background = selected ? AbstractImages.SUB_NAVIGATION_BACKGROUND_SELECTED
                : AbstractImages.SUB_NAVIGATION_BACKGROUND;
        if (background != null) {
            g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
        }
    }
}
