/*
 * Sidebar panel for reports, holding a fixed REPORTS title and one text block, both fetched by
 * key.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

public class EBSidebarReports extends SidebarPanel {

    public EBSidebarReports() {
        addTitle(Loc.get("REPORTS"));
        addTextBlock(Loc.get("SIDEBAR_REPORTS"));
    }
}
