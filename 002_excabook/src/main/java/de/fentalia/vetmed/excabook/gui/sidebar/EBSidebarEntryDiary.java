/*
 * Sidebar entry for the diary mask. Its hook adds the DIARY subtitle and the SIDEBAR_ENTRY_DIARY
 * text, and both constructors pass straight through to the base class, which invokes it.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryDiary extends AbstractEBSidebarEntry {

    public EBSidebarEntryDiary(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryDiary(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("DIARY"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_DIARY"));
    }
}
