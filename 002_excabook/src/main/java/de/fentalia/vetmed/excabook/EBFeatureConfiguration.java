/*
 * Switches on four optional features of the base FeatureConfiguration, each override returning
 * true: plausibility checks, saved column order in listings, deleting several listing entries at
 * once, and popup menus in input fields.
 */
package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.xbook.implementation.FeatureConfiguration;

public class EBFeatureConfiguration extends FeatureConfiguration
{
    @Override
    public boolean isPlausibilityCheckAvailable()
    {
        return true;
    }



    @Override
    public boolean isSavingColumnOrderInListingAvailable()
    {
        return true;
    }



    @Override
    public boolean isMultiEntryDeletingInListingAvailable()
    {
        return true;
    }



    @Override
    public boolean isPopupMenuInInputFieldsAvailable()
    {
        return true;
    }
}
