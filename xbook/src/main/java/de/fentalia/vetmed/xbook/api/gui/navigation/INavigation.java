package de.fentalia.vetmed.xbook.api.gui.navigation;

/**
 * The main navigation of the main window. Its items are shown depending on the mode.
 */
public interface INavigation {

    /** The state of the program that decides which items are offered. */
    enum Mode { NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD }

    /**
     * Shows only the items offered in the given mode.
     */
    void setMode(Mode mode);
}
