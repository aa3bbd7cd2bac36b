package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.util.ArrayList;

/**
 * A failed result concerning a single entry (for example an entry missing a value); the entry is
 * opened through the given manager.
 *
 * @param <M> the manager of the concerned entry
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityRowFailedEntrySingle<C extends AbstractController, M, T, K> extends AbstractPlausibilityRowFailedEntry<C, T, K> {

    protected final M manager;

    /**
     * Unlike the multiple variant, plausiCheck comes before manager here.
     */
    public AbstractPlausibilityRowFailedEntrySingle(C controller, AbstractPlausibilityCheckPanel plausiCheck, M manager,
            String taskName, String errorMessage, T concernedEntry, ArrayList<K> concernedKeys) {
        super(controller, plausiCheck, taskName, errorMessage, concernedEntry, concernedKeys);
        // Set after the super constructor, so init must run after construction to use it.
        this.manager = manager;
    }
}
