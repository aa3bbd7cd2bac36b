/*
 * Sidebar entry whose mask section describes features. The hook adds the FEATURE_DESCRIPTION
 * subtitle and its text block, which land between the input interface title and the general block.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

public class EBSidebarEntryFeature extends AbstractEBSidebarEntry {

    public EBSidebarEntryFeature(String inputFieldName, String sidebarText) {
        super(inputFieldName, sidebarText);
    }

    public EBSidebarEntryFeature(ColumnType columnType, String sidebarText) {
        super(columnType, sidebarText);
    }

    @Override
    protected void displayMaskInformation() {
        addSubTitle(Loc.get("FEATURE_DESCRIPTION"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY_FEATURE"));
    }
}
