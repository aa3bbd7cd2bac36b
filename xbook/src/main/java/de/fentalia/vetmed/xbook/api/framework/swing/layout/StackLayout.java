/*
 * Stacks visible components top to bottom without gaps, each stretched to the container's inner
 * width and given its preferred height at that width. The preferred size is the width of the
 * widest component and the sum of all heights.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out top to bottom, each as wide as the container and as high as it
 * prefers.
 */
public class StackLayout implements LayoutManager {

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = 0, height = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Dimension d = c.getPreferredSize();
                    width = Math.max(width, d.width);
                    height += d.height;
                }
            }
            return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            // This is the inner width; every component gets exactly this width, whatever its own
            // preferred width.
            int width = parent.getWidth() - in.left - in.right;
            int y = in.top;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    // set the width first so that wrapping components report their real height
                    c.setSize(width, c.getHeight());
                    // The height is read after the width is set, so it is the height at the final
                    // width. The sum of the heights may exceed the container, and components below
                    // its bottom are placed anyway.
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left, y, width, h);
                    y += h;
                }
            }
        }
    }
}
