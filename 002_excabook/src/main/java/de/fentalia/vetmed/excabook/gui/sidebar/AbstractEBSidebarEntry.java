/*
 * Builds a sidebar panel for one input field inside the constructor. It adds the field name, then
 * the field text if there is any, then a section that the subclass hook supplies for its mask, and
 * ends with a general block.
 */
package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

public abstract class AbstractEBSidebarEntry extends SidebarPanel {

    public AbstractEBSidebarEntry(String inputFieldName, String sidebarText) {
        addTitle(Loc.get("INPUT_FIELD"));
        addSubTitle(inputFieldName);

        if (sidebarText != null && !sidebarText.isEmpty()) {
            addTextBlock(sidebarText);
        }

        addTitle(Loc.get("INPUT_INTERFACE"));
        // This hook runs during superclass construction, so overrides must not rely on their own
        // instance fields, which are still unset at this point.
        displayMaskInformation();

        addSubTitle(Loc.get("GENERAL"));
        addTextBlock(Loc.get("SIDEBAR_ENTRY"));
    }

    public AbstractEBSidebarEntry(ColumnType columnType, String sidebarText) {
        this(columnType.getDisplayName(), sidebarText);
    }

    /**
     * In this interface it has to be specified, what fields and buttens can be found in the mask.
     */
    protected abstract void displayMaskInformation();
}
