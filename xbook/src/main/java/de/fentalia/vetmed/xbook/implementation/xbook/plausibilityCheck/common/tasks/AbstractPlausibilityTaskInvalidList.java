package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

/**
 * A check that finds invalid links (links pointing at deleted entries); they are shown in one
 * row, one line per link.
 *
 * @param <T> the type of the invalid links
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityTaskInvalidList<C extends AbstractController, T> extends AbstractPlausibilityTaskList<C, T> {

    /**
     * Behaves exactly like AbstractPlausibilityTaskList; only the type differs.
     */
    public AbstractPlausibilityTaskInvalidList(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        super(controller, plausiCheck, taskName, taskDescription);
    }
}
