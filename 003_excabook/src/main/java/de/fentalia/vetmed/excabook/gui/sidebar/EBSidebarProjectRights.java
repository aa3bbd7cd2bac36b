/*
 * Sidebar showing the given title above one localized rights text.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;

public class EBSidebarProjectRights extends AbstractEBPrintableSidebar {

    public EBSidebarProjectRights(final String theTitle) {
        // The title doubles as headline, so the texts printer files it under its own group.
        super(theTitle, theTitle, Loc.get("SIDEBAR_PROJECT_RIGHTS>USERRIGHTS_GROUPRIGHTS"));
        addTitle(theTitle);
        addTextBlock(Loc.get("SIDEBAR_PROJECT_RIGHTS>USERRIGHTS_GROUPRIGHTS"));
    }

}
