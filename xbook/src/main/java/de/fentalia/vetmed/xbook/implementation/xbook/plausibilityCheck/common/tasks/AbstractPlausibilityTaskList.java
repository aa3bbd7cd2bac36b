package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A check that finds a list of entry keys (for example entries pointing at deleted values); they
 * are shown in one row.
 *
 * @param <K> the type of the keys found
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityTaskList<C extends AbstractController, K> extends AbstractPlausibilityTask<C> {

    /**
     * The keys found by the last check.
     */
    protected List<K> concernedEntries;

    public AbstractPlausibilityTaskList(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        super(controller, plausiCheck, taskName, taskDescription);
    }

    /**
     * The row showing all keys found.
     */
    public abstract AbstractPlausibilityRowFailedList<C, K> getFailedRow(C controller, String taskName, String errorMessage,
            List<K> concernedEntries) throws NotLoggedInException;

    @Override
    public List<JComponent> getFailedRows() throws NotLoggedInException {
        // Returns a list holding at most one row, and never returns null.
        List<JComponent> rows = new ArrayList<>();
        // A null list (no check yet) and an empty list both give no row, so a failed row never
        // shows an empty key list.
        if (concernedEntries != null && !concernedEntries.isEmpty()) {
            // All keys go into this single row rather than one row per key.
            AbstractPlausibilityRowFailedList<C, K> row = getFailedRow(controller, taskName, taskDescription, concernedEntries);
            row.init();
            rows.add(row);
        }
        return rows;
    }
}
