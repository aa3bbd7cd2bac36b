package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;

/**
 * Sidebar of the company logo screen of an activity.
 */
public class EBSidebarCompanyLogo extends AbstractEBPrintableSidebar {

    public EBSidebarCompanyLogo() {
        // Headline equals title, so this sidebar forms its own group in the printed texts.
        super(Loc.get("COMPANY_LOGO"), Loc.get("COMPANY_LOGO"), Loc.get("SIDEBAR_COMPANY_LOGO"));
        addTitle(Loc.get("COMPANY_LOGO"));
        addTextBlock(Loc.get("SIDEBAR_COMPANY_LOGO"));
    }
}
