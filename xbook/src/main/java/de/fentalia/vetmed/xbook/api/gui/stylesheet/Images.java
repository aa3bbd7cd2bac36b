/*
 * Every icon is a static final field loaded once, when the class is first initialized, through
 * AbstractImages.createImageIconResource. Initializing this class first initializes
 * AbstractImages, so its logger and replaceable image fields exist before these loads run. A
 * missing file is logged and yields an empty 1x1 icon instead of null, so these fields are never
 * null and a missing image shows as a blank spot. Paths start with a slash, so Class.getResource
 * resolves them from the root of the class path, not from the package of Images.
 */
package de.fentalia.vetmed.xbook.api.gui.stylesheet;

import javax.swing.ImageIcon;

/**
 * The framework's own icons, loaded from {@link #IMAGES_DIR} on the class path.
 */
public class Images extends AbstractImages {

    /**
     * A constant initialized from a literal, so it already has its value while the icon fields
     * below are initialized, whatever their order.
     */
    public static final String IMAGES_DIR = "/de/fentalia/vetmed/xbook/images/";

    /**
     * Twelve frames of a loading animation, numbered 01 to 12; a list of them in this order can be
     * shown in turn, one step per timer tick.
     */
    public static final ImageIcon FOOTER_LOADING_TROWEL_01 = createImageIcon("footer/loading_trowel_01.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_02 = createImageIcon("footer/loading_trowel_02.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_03 = createImageIcon("footer/loading_trowel_03.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_04 = createImageIcon("footer/loading_trowel_04.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_05 = createImageIcon("footer/loading_trowel_05.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_06 = createImageIcon("footer/loading_trowel_06.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_07 = createImageIcon("footer/loading_trowel_07.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_08 = createImageIcon("footer/loading_trowel_08.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_09 = createImageIcon("footer/loading_trowel_09.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_10 = createImageIcon("footer/loading_trowel_10.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_11 = createImageIcon("footer/loading_trowel_11.png");
    public static final ImageIcon FOOTER_LOADING_TROWEL_12 = createImageIcon("footer/loading_trowel_12.png");
    /**
     * Images for a progress display in the footer, in one large and two small variants.
     */
    public static final ImageIcon FOOTER_PROGRESS_TROWEL_BIG = createImageIcon("footer/progress_trowel_big.png");
    public static final ImageIcon FOOTER_PROGRESS_TROWEL_SMALL = createImageIcon("footer/progress_trowel_small.png");
    public static final ImageIcon FOOTER_PROGRESS_TROWEL_SMALL_GRAY = createImageIcon("footer/progress_trowel_small_gray.png");

    /**
     * Icons for the main navigation items and their popup entries.
     */
    public static final ImageIcon NAVIGATION_ICON_ADMIN = createImageIcon("navigation/admin.png");
    public static final ImageIcon NAVIGATION_ICON_REPORT_2 = createImageIcon("navigation/report_2.png");
    public static final ImageIcon NAVIGATION_ICON_PROJECT = createImageIcon("navigation/project.png");
    public static final ImageIcon NAVIGATION_ICON_DATA_ENTRY = createImageIcon("navigation/data_entry.png");
    public static final ImageIcon NAVIGATION_ICON_TOOLS = createImageIcon("navigation/tools.png");
    public static final ImageIcon NAVIGATION_ICON_HELP = createImageIcon("navigation/help.png");
    public static final ImageIcon NAVIGATION_ICON_SYNC = createImageIcon("navigation/sync.png");
    public static final ImageIcon NAVIGATION_ICON_SMALL_CHECK = createImageIcon("navigation/small_check.png");
    public static final ImageIcon NAVIGATION_ICON_SMALL_INFO = createImageIcon("navigation/small_info.png");
    public static final ImageIcon NAVIGATION_ICON_SMALL_LISTING = createImageIcon("navigation/small_listing.png");

    /**
     * Icons for the buttons of the button bar above the content.
     */
    public static final ImageIcon BUTTONPANEL_SAVE = createImageIcon("buttonpanel/save.png");
    public static final ImageIcon BUTTONPANEL_REVERT = createImageIcon("buttonpanel/revert.png");
    public static final ImageIcon BUTTONPANEL_NEXTENTRY = createImageIcon("buttonpanel/next_entry.png");
    public static final ImageIcon BUTTONPANEL_PREVENTRY = createImageIcon("buttonpanel/prev_entry.png");
    public static final ImageIcon BUTTONPANEL_NEW = createImageIcon("buttonpanel/new.png");
    public static final ImageIcon BUTTONPANEL_ADD = createImageIcon("buttonpanel/add.png");
    public static final ImageIcon BUTTONPANEL_EDIT = createImageIcon("buttonpanel/edit.png");
    public static final ImageIcon BUTTONPANEL_LOAD = createImageIcon("buttonpanel/load.png");
    public static final ImageIcon BUTTONPANEL_DELETE = createImageIcon("buttonpanel/delete.png");
    public static final ImageIcon BUTTONPANEL_BACK = createImageIcon("buttonpanel/back.png");
    public static final ImageIcon BUTTONPANEL_FILTER = createImageIcon("buttonpanel/filter.png");
    public static final ImageIcon BUTTONPANEL_SELECT_ALL = createImageIcon("buttonpanel/select_all.png");
    public static final ImageIcon BUTTONPANEL_SOLVE_CONFLICT = createImageIcon("buttonpanel/solve_conflict.png");
    public static final ImageIcon BUTTONPANEL_SYNC = createImageIcon("buttonpanel/sync.png");

    /**
     * The framework icon at {@code url} relative to {@link #IMAGES_DIR}.
     */
    public static ImageIcon createImageIcon(String url) {
        // Images.class is only the anchor for the lookup; the absolute path decides the resource.
        // "footer/loading_trowel_01.png" resolves to
        // "/de/fentalia/vetmed/xbook/images/footer/loading_trowel_01.png".
        return createImageIconResource(url, IMAGES_DIR, Images.class);
    }
}
