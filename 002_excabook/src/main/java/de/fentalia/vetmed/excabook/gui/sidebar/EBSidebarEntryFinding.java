/*
 * Sidebar entry for findings. Either constructor forwards the field name or column type to the
 * base class, whose constructor calls this hook to add the FINDING subtitle and its text.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryFinding extends AbstractEBSidebarEntry {

    public EBSidebarEntryFinding(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryFinding(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("FINDING"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_FINDING"));
    }
}
