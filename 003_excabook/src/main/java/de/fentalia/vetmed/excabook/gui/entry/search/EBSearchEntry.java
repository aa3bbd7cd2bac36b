package de.fentalia.vetmed.excabook.gui.entry.search;

import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search.SearchEntry;

/**
 * Search mask of a linked-entries field: searches the entries by the given columns and links the
 * chosen ones. It keeps the entry navigation of the program.
 */
public class EBSearchEntry extends SearchEntry {

    public EBSearchEntry(ColumnType... columns) {
        super(columns);
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // A new sub navigation is built on every call, the same kind as the listings use.
        return new EBSubNavigationEntry(mainFrame);
    }
}
