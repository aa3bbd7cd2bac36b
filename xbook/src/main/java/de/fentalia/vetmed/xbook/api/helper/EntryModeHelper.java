package de.fentalia.vetmed.xbook.api.helper;

/**
 * Remembers in which mode entries were last opened: one entry on its own (e.g. by previous/next or
 * from a check) or several at once in the multi-edit mask.
 */
public class EntryModeHelper {

    /**
     * One mode shared by the whole program; it starts as SINGLE until a mask switches it.
     */
    private static GeneralInputMaskMode mode = GeneralInputMaskMode.SINGLE;

    /**
     * Not instantiable; the class is used only through its static methods.
     */
    private EntryModeHelper() {
    }

    public static void setToSingleEntryMode() {
        mode = GeneralInputMaskMode.SINGLE;
    }

    public static void setToMultiEditMode() {
        mode = GeneralInputMaskMode.MULTI_EDIT;
    }

    public static GeneralInputMaskMode getMode() {
        return mode;
    }
}
