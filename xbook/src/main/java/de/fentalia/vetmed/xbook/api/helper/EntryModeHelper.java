package de.fentalia.vetmed.xbook.api.helper;

/**
 * Remembers whether entry masks are opened for one entry on its own (for example by previous/next
 * or from a check) or from a listing, to which a mask returns after saving.
 */
public class EntryModeHelper {

    private static boolean singleEntryMode = true;

    private EntryModeHelper() {
    }

    public static void setToSingleEntryMode() {
        singleEntryMode = true;
    }

    public static void setToListingMode() {
        singleEntryMode = false;
    }

    public static boolean isSingleEntryMode() {
        return singleEntryMode;
    }
}
