package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

/**
 * The sidebar of one input field of an entry screen: the field with its text, then the general
 * text of the screen.
 */
public class SidebarCustomEntryField extends SidebarPanel {

    public SidebarCustomEntryField(ColumnType columnType, String fieldText, String entryText) {
        addTitle(Loc.get("INPUT_FIELD"));
        addSubTitle(columnType.getDisplayName());
        // A null or empty field text is left out; the entry text is always added.
        if (fieldText != null && !fieldText.isEmpty()) {
            addTextBlock(fieldText);
        }
        addTitle(Loc.get("INPUT_INTERFACE"));
        addTextBlock(entryText);
    }
}
