package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A check that finds invalid links (links pointing at deleted entries); they are shown in one
 * row, one line per link.
 *
 * @param <T> the type of the invalid links
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityTaskInvalidList<C extends AbstractController, T> extends AbstractPlausibilityTask<C> {

    /**
     * The invalid links found by the last check.
     */
    protected List<T> concernedEntries;

    public AbstractPlausibilityTaskInvalidList(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        super(controller, plausiCheck, taskName, taskDescription);
    }

    /**
     * The row showing all invalid links found.
     */
    public abstract AbstractPlausibilityRowFailedList<C, T> getFailedRow(C controller, String taskName, String errorMessage,
            List<T> concernedEntries) throws NotLoggedInException;

    @Override
    public List<JComponent> getFailedRows() throws NotLoggedInException {
        List<JComponent> rows = new ArrayList<>();
        if (concernedEntries != null && !concernedEntries.isEmpty()) {
            AbstractPlausibilityRowFailedList<C, T> row = getFailedRow(controller, taskName, taskDescription, concernedEntries);
            row.init();
            rows.add(row);
        }
        return rows;
    }
}
