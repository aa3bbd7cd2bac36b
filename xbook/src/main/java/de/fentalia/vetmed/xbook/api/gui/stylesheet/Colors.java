/*
 * Public, non-final static colours read by the interface parts when they are built or painted. A
 * change reaches a component only when that component reads the value again; Footer reads
 * FOOTER_BACKGROUND only in its constructor.
 */
package de.fentalia.vetmed.xbook.api.gui.stylesheet;

import java.awt.Color;

/**
 * The colours of the user interface. A book changes them in a static block of its subclass.
 */
public class Colors {

    public static Color BOOK_COLOR = new Color(60, 100, 140);
    /**
     * Used for the title labels of SidebarPanel.
     */
    public static Color BOOK_COLOR_DARKER = new Color(40, 70, 100);

    public static Color CONTENT_BACKGROUND = Color.WHITE;
    /**
     * Serves as the sidebar background and as the colour of unselected sub navigation tabs;
     * CONTENT_BACKGROUND is used for the selected tab.
     */
    public static Color SIDEBAR_BACKGROUND = new Color(235, 235, 235);
    public static Color FOOTER_BACKGROUND = new Color(225, 225, 225);
    public static Color NAVIGATION_TEXT = Color.WHITE;

    public static Color INPUT_FIELD_BACKGROUND = new Color(245, 245, 245);
    public static Color INPUT_FIELD_INPUT_BACKGROUND = Color.WHITE;
    /**
     * Also draws the top line of the footer and the bottom line of the sub navigation.
     */
    public static Color INPUT_FIELD_INPUT_BORDER = new Color(180, 180, 180);
    public static Color INPUT_FIELD_MANDATORY_BACKGROUND = new Color(235, 240, 250);
    public static Color INPUT_FIELD_FOCUSED_MANDATORY_BACKGROUND = new Color(220, 228, 245);

    public static Color TABLE_LINE_SELECTED_COLOR_DARK = new Color(200, 215, 235);
    public static Color TABLE_LINE_SELECTED_COLOR_LIGHT = new Color(225, 235, 245);
    public static Color TABLE_LINE_HOVERED_COLOR = new Color(235, 240, 248);

    /**
     * Text colours of footer messages from displayError, displayWarning and displayConfirmation.
     */
    public static Color ERROR_COLOR = new Color(200, 30, 30);
    public static Color WARNING_COLOR = new Color(200, 120, 0);
    public static Color CONFIRMATION_COLOR = new Color(30, 140, 30);
}
