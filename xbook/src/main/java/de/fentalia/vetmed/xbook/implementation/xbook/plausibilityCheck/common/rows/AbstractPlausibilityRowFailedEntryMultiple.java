package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.util.ArrayList;

/**
 * A failed result concerning several entries (for example all entries sharing a duplicated
 * value); its entries are opened through the given manager and their links are numbered.
 *
 * @param <M> the manager of the concerned entries
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityRowFailedEntryMultiple<C extends AbstractController, M, T, K> extends AbstractPlausibilityRowFailedEntry<C, T, K> {

    protected final M manager;

    public AbstractPlausibilityRowFailedEntryMultiple(C controller, M manager, AbstractPlausibilityCheckPanel plausiCheck,
            String taskName, String errorMessage, T concernedEntry, ArrayList<K> concernedKeys) {
        super(controller, plausiCheck, taskName, errorMessage, concernedEntry, concernedKeys);
        // Set after the super constructor, which is why init must be called after construction.
        this.manager = manager;
    }

    @Override
    public String getEntryText(int i) {
        // Links are numbered from 1: index 0 fills the placeholder with 1, index 2 with 3.
        return "[ " + Loc.get("OPEN_ENTRY_PLACEHOLDER", i + 1) + " ]";
    }
}
