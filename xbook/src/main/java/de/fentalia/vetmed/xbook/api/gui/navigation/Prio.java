package de.fentalia.vetmed.xbook.api.gui.navigation;

/**
 * Positions of the navigation items: M_* for the main items (left to right), P_* for the items of
 * the popups (top to bottom). Items with equal position keep the order in which they were added;
 * a book counts the values up to place its items one after another.
 */
public class Prio {

    /**
     * The gaps of 100 leave room for a book's own items between the given ones, e.g. 150 between
     * M_PROJECT and M_DATA_ENTRY.
     */
    public static int M_PROJECT = 100;
    public static int M_DATA_ENTRY = 200;
    public static int M_SEARCH = 300;
    public static int M_TOOLS = 400;
    public static int M_SYNC = 500;
    public static int M_ADMIN = 600;
    public static int M_HELP = 700;
    public static int M_LOGOUT = 800;

    /**
     * P_ values are compared only within one popup, so they may repeat M_ values.
     */
    public static int P_PROJECT_OVERVIEW = 100;
    public static int P_PROJECT_NEW = 200;
    public static int P_PROJECT_RIGHTS = 300;

    public static int P_DATA_ENTRY_CUSTOMENTRY = 100;

    public static int P_TOOLS_CODETABLES = 100;
    public static int P_TOOLS_EXPORT = 200;
    public static int P_TOOLS_SETTINGS = 300;

    public static int P_HELP_ABOUT = 100;
    public static int P_HELP_ISSUE_TRACKER = 200;
}
