/*
 * Replaces inherited colour fields with this book's palette in a static initializer. Calling
 * init() only loads the class, which has to happen before other code reads these colours for the
 * new values to apply.
 */
package de.fentalia.vetmed.excabook.gui.stylesheets;

import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.Color;

public class ColorsEB extends Colors {

    static {
        BOOK_COLOR_DARKER = new Color(0, 65, 114);

        // Both book colours end up as the same dark blue value.
        BOOK_COLOR = BOOK_COLOR_DARKER;

        INPUT_FIELD_MANDATORY_BACKGROUND = new Color(228, 232, 244);
        INPUT_FIELD_FOCUSED_MANDATORY_BACKGROUND = new Color(216, 222, 240);

        // Selection, hover and sidebar colours reuse the two input-field shades instead of
        // defining new ones.
        TABLE_LINE_SELECTED_COLOR_DARK = INPUT_FIELD_MANDATORY_BACKGROUND;
        TABLE_LINE_SELECTED_COLOR_LIGHT = INPUT_FIELD_MANDATORY_BACKGROUND;
        TABLE_LINE_HOVERED_COLOR = INPUT_FIELD_FOCUSED_MANDATORY_BACKGROUND;

        SIDEBAR_BACKGROUND = INPUT_FIELD_MANDATORY_BACKGROUND;
    }

    public static void init() {
        // Nothing to do, but to trigger static init.
    }
}
