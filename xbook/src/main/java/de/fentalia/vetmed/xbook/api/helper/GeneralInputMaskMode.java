package de.fentalia.vetmed.xbook.api.helper;

/**
 * The mode of an input mask: one entry at a time, or the same values for several entries at once.
 */
public enum GeneralInputMaskMode {
    /**
     * SINGLE is the mode EntryModeHelper starts in.
     */
    SINGLE, MULTI_EDIT
}
