/*
 * Sidebar entry for the location description mask. The base constructor builds the panel and calls
 * the hook, which adds the LOCATION_DESCRIPTION subtitle followed by the
 * SIDEBAR_ENTRY_LOCATIONDESCRIPTION text block, in that order.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryLocationDescription extends AbstractEBSidebarEntry {

    public EBSidebarEntryLocationDescription(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryLocationDescription(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("LOCATION_DESCRIPTION"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_LOCATIONDESCRIPTION"));
    }
}
