package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Sidebar of the coworkers screen of an activity.
 */
public class EBSidebarCoworker extends AbstractEBPrintableSidebar {

    public EBSidebarCoworker() {
        // The headline equals the title, so the coworkers sidebar forms its own PDF group.
        super(Loc.get("COWORKER"), Loc.get("COWORKER"), Loc.get("SIDEBAR_COWORKER"));
        // Shows the same title and text that are passed to the constructor above.
        addTitle(Loc.get("COWORKER"));
        addTextBlock(Loc.get("SIDEBAR_COWORKER"));
    }
}
