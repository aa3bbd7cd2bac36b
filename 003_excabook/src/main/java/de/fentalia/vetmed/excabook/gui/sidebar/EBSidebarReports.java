/*
 * Reports sidebar with a fixed localized title and text.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;

public class EBSidebarReports extends AbstractEBPrintableSidebar {

    public EBSidebarReports() {
        // Headline equals title, giving reports their own group in the printed texts.
        super(Loc.get("REPORTS"), Loc.get("REPORTS"), Loc.get("SIDEBAR_REPORTS"));
        addTitle(Loc.get("REPORTS"));
        addTextBlock(Loc.get("SIDEBAR_REPORTS"));
    }
}
