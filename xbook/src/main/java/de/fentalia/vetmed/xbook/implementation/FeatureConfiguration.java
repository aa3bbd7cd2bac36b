package de.fentalia.vetmed.xbook.implementation;

/**
 * Switches for optional framework features; all are off unless a book overrides them.
 */
public class FeatureConfiguration {

    /**
     * Each switch is a method, so a book's subclass can turn a feature on by overriding it to
     * return true.
     */
    public boolean isPlausibilityCheckAvailable() {
        return false;
    }

    public boolean isSavingColumnOrderInListingAvailable() {
        return false;
    }

    public boolean isMultiEntryDeletingInListingAvailable() {
        return false;
    }

    public boolean isPopupMenuInInputFieldsAvailable() {
        return false;
    }
}
