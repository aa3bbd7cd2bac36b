package de.fentalia.vetmed.excabook.gui.sidebar;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

/**
 * Sidebar of a field of the activity mask: the field and its text, then the mask it belongs to
 * (a new or an edited activity) with the general text of that mask.
 */
public class EBSidebarProjectEdit extends AbstractEBPrintableSidebar {

    public EBSidebarProjectEdit(final ColumnType theColumnType, final String sidebarText, final boolean isEditMode) {
        // The column's display name serves as the field name.
        this(theColumnType.getDisplayName(), sidebarText, isEditMode);
    }

    public EBSidebarProjectEdit(final String inputFieldName, final String sidebarText, final boolean isEditMode) {
        super(inputFieldName, sidebarText);
        addTitle(Loc.get("INPUT_FIELD"));
        addSubTitle(inputFieldName);
        // A field without text gets only its title; the mask part below is always added.
        if (sidebarText != null && !sidebarText.isEmpty()) {
            addTextBlock(sidebarText);
        }
        addTitle(Loc.get("INPUT_INTERFACE"));
        // The mask name is the group headline of the printed texts.
        this.headline = Loc.get(isEditMode ? "EDIT_ACTIVITY" : "CREATE_NEW_ACTIVITY");
        addSubTitle(headline);
        // Kept in entryText as well as shown, like the headline above.
        this.entryText = Loc.get("SIDEBAR_EDIT_PROJECT");
        addTextBlock(entryText);
    }
}
