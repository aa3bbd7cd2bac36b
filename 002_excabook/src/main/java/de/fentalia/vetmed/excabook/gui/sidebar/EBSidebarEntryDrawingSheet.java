/*
 * Sidebar entry for drawing sheets, built entirely by the base constructor. The overridden hook
 * adds only the DRAWING_SHEET subtitle and its SIDEBAR_ENTRY_DRAWINGSHEET text, placed under the
 * input interface title.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryDrawingSheet extends AbstractEBSidebarEntry {

    public EBSidebarEntryDrawingSheet(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryDrawingSheet(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("DRAWING_SHEET"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET"));
    }
}
