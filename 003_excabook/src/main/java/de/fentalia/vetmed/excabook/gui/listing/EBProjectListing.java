package de.fentalia.vetmed.excabook.gui.listing;

import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing.ProjectListing;

/**
 * Listing of the loaded activity's entries, kept by the main frame and refilled on every display;
 * it shows the entry sub navigation above the table.
 */
public class EBProjectListing extends ProjectListing {

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // A new sub navigation is built on every call.
        return new EBSubNavigationEntry(mainFrame);
    }
}
