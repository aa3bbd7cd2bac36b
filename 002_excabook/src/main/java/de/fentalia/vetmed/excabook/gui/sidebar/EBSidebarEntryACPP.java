/*
 * Sidebar entry whose mask section shows the ACPP subtitle and its text block. Both constructors
 * just forward to the base class, which calls the hook while it builds the panel.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryACPP extends AbstractEBSidebarEntry {

    public EBSidebarEntryACPP(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryACPP(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("ACPP"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_ACPP"));
    }
}
