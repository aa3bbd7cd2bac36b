package de.fentalia.vetmed.xbook.api.gui.sidebar.elements;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;

/**
 * The sidebar of an entry screen: a title and the given texts.
 */
public class SidebarCustomEntry extends SidebarPanel {

    public SidebarCustomEntry(String[] texts) {
        addTitle(Loc.get("INPUT_INTERFACE"));
        // An empty array leaves only the title; a null one throws.
        for (String text : texts) {
            addTextBlock(text);
        }
    }
}
