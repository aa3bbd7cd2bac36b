package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

/**
 * The sidebar of the project overview.
 */
public abstract class SidebarProjectOverview extends SidebarPanel {

    public SidebarProjectOverview() {
        // The abstract getter runs in this constructor, before subclass fields are set, so it must
        // not rely on them.
        addTitle(getProjectOverviewLabel());
        addTextBlock(Loc.get("SIDEBAR_PROJECT_OVERVIEW"));
    }

    /**
     * The title of the overview.
     */
    protected abstract String getProjectOverviewLabel();
}
