/*
 * Sidebar entry for photos. The base class turns a column type into its display name, and the hook
 * adds the PHOTO subtitle and its text under the input interface heading.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryPhoto extends AbstractEBSidebarEntry {

    public EBSidebarEntryPhoto(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryPhoto(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("PHOTO"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_PHOTO"));
    }
}
