package de.fentalia.vetmed.xbook.api.gui.stylesheet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads icons from the class path and holds the images of the frame's parts that a book may
 * replace (in a static block of its subclass): button backgrounds, footer icons, navigation
 * backgrounds. A part without an image is drawn plainly.
 */
public abstract class AbstractImages {

    private static final Logger logger = LoggerFactory.getLogger(AbstractImages.class);

    public static ImageIcon BUTTON_PANEL_BUTTON_LEFT, BUTTON_PANEL_BUTTON_CENTER, BUTTON_PANEL_BUTTON_RIGHT;
    public static ImageIcon BUTTON_PANEL_BUTTON_HOVERED_LEFT, BUTTON_PANEL_BUTTON_HOVERED_CENTER, BUTTON_PANEL_BUTTON_HOVERED_RIGHT;
    public static ImageIcon BUTTON_PANEL_BUTTON_GRAY_LEFT, BUTTON_PANEL_BUTTON_GRAY_CENTER, BUTTON_PANEL_BUTTON_GRAY_RIGHT;
    public static ImageIcon BUTTON_PANEL_BUTTON_GREEN_LEFT, BUTTON_PANEL_BUTTON_GREEN_CENTER, BUTTON_PANEL_BUTTON_GREEN_RIGHT;
    public static ImageIcon BUTTON_PANEL_BUTTON_RED_LEFT, BUTTON_PANEL_BUTTON_RED_CENTER, BUTTON_PANEL_BUTTON_RED_RIGHT;

    public static ImageIcon FOOTER_SHOWSIDEBAR, FOOTER_SHOWSIDEBAR_HOVERED;
    public static ImageIcon FOOTER_HIDESIDEBAR, FOOTER_HIDESIDEBAR_HOVERED;
    public static ImageIcon FOOTER_DISABLEDSIDEBAR, FOOTER_DISABLEDSIDEBAR_HOVERED;
    public static ImageIcon FOOTER_DISCONNECTED, FOOTER_DISCONNECTED_HOVERED;
    public static ImageIcon FOOTER_CONNECTED_AUTO, FOOTER_CONNECTED_AUTO_HOVERED;
    public static ImageIcon FOOTER_CONNECTED_MANUAL, FOOTER_CONNECTED_MANUAL_HOVERED;
    public static ImageIcon FOOTER_CONFLICTED, FOOTER_CONFLICTED_HOVERED;

    public static ImageIcon NAVIGATION_BACKGROUND;
    public static ImageIcon SUB_NAVIGATION_BACKGROUND, SUB_NAVIGATION_BACKGROUND_SELECTED;

    /**
     * The icon of the resource {@code directory + url}, looked up relative to {@code clazz}; a
     * missing resource gives an empty 1x1 icon (and is logged).
     */
    public static ImageIcon createImageIconResource(String url, String directory, Class<?> clazz) {
        // A name starting with "/" is looked up from the root of the class path; any other name is
        // looked up relative to the package of clazz.
        URL resource = clazz.getResource(directory + url);
        if (resource == null) {
            logger.error("Image not found: " + directory + url);
            // A transparent 1x1 icon means callers never get null and layouts keep working when an
            // image file is missing.
            return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(resource);
    }

    /**
     * Like {@link #createImageIconResource}, mirrored left to right.
     */
    public static MirroredImageIcon createMirroredImageIconResource(String url, String directory, Class<?> clazz) {
        return new MirroredImageIcon(createImageIconResource(url, directory, clazz));
    }

    /**
     * An icon showing another icon's image mirrored left to right.
     */
    public static class MirroredImageIcon extends ImageIcon {

        public MirroredImageIcon(ImageIcon original) {
            super(mirror(original));
        }

        private static BufferedImage mirror(ImageIcon original) {
            // BufferedImage rejects a width or height below 1, so an icon whose image reports 0 or
            // less is drawn into a 1x1 image.
            int w = Math.max(1, original.getIconWidth()), h = Math.max(1, original.getIconHeight());
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            // Drawing at x = w with width -w flips the image horizontally: with w = 16, source
            // column 0 lands in column 15.
            g.drawImage(original.getImage(), w, 0, -w, h, null);
            // Releases the graphics context once the single draw is done.
            g.dispose();
            return image;
        }
    }
}
