/*
 * Builds the single failure row for a check of the activity as a whole. getFailedRows asks the
 * subclass's getFailedRow for a row built from the task name and description, initializes it and
 * returns it alone in a list. Unlike the list and map variants, it keeps no found data, so exactly
 * one row comes back on every call.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A check of the activity (project) itself, for example a missing project value; a failure is
 * shown in one row.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityActivityEntry<C extends AbstractController, T, K> extends AbstractPlausibilityTask<C> {

    public AbstractPlausibilityActivityEntry(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        super(controller, plausiCheck, taskName, taskDescription);
    }

    /**
     * The row showing the failure.
     */
    public abstract AbstractPlausibilityRowFailedEntry<C, T, K> getFailedRow(C controller, String taskName,
            String errorMessage) throws NotLoggedInException;

    @Override
    public List<JComponent> getFailedRows() throws NotLoggedInException {
        List<JComponent> rows = new ArrayList<>();
        // The task description doubles as the error message shown in the row.
        AbstractPlausibilityRowFailedEntry<C, T, K> row = getFailedRow(controller, taskName, taskDescription);
        // Each row is initialized here before being handed out, as the list and map variants also
        // do.
        row.init();
        rows.add(row);
        return rows;
    }
}
