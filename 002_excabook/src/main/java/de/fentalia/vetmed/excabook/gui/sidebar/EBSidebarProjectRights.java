/*
 * Sidebar panel for project rights. The caller's title heads it, followed by one fixed text block
 * fetched by key.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

public class EBSidebarProjectRights extends SidebarPanel {

    public EBSidebarProjectRights(String title) {
        addTitle(title);
        addTextBlock(Loc.get("SIDEBAR_PROJECT_RIGHTS>USERRIGHTS_GROUPRIGHTS"));
    }
}
