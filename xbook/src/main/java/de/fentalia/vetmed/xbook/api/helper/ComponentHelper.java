package de.fentalia.vetmed.xbook.api.helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Small helpers for building Swing layouts.
 */
public class ComponentHelper {

    /**
     * Wraps a component into a panel with empty margins (in the order top, right, bottom, left).
     */
    public static JPanel wrapComponent(Component component, int top, int right, int bottom, int left) {
        JPanel wrapper = new JPanel(new BorderLayout());
        // Transparent, so the parent's background shows through the margins.
        wrapper.setOpaque(false);
        // createEmptyBorder takes top, left, bottom, right, so the arguments are reordered from
        // this method's top, right, bottom, left.
        wrapper.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        wrapper.add(component, BorderLayout.CENTER);
        return wrapper;
    }

    /**
     * Like {@link #wrapComponent(Component, int, int, int, int)} with the given background colour.
     */
    public static JPanel wrapComponent(Component component, Color background, int top, int right, int bottom, int left) {
        JPanel wrapper = wrapComponent(component, top, right, bottom, left);
        // The base wrapper is transparent, so it must be made opaque again or the background
        // colour is never painted.
        wrapper.setOpaque(true);
        wrapper.setBackground(background);
        return wrapper;
    }

    /**
     * Gives the container and its panels the colour, their children's panels too if recursive.
     */
    public static void colorAllChildren(Container container, Color color, boolean recursive) {
        container.setBackground(color);
        for (Component c : container.getComponents()) {
            // Only JPanels are coloured and other components keep their background. In recursive
            // mode each child panel is coloured by the call at the top.
            if (c instanceof JPanel) {
                if (recursive) {
                    colorAllChildren((JPanel) c, color, true);
                } else {
                    c.setBackground(color);
                }
            }
        }
    }
}
