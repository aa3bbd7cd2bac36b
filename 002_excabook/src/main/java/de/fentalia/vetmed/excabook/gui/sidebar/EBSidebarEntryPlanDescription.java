/*
 * Sidebar entry for the plan description mask. Nothing happens after construction, since the base
 * constructor assembles the whole panel and calls the hook that adds the PLAN_DESCRIPTION subtitle
 * and its text.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryPlanDescription extends AbstractEBSidebarEntry {

    public EBSidebarEntryPlanDescription(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryPlanDescription(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("PLAN_DESCRIPTION"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION"));
    }
}
