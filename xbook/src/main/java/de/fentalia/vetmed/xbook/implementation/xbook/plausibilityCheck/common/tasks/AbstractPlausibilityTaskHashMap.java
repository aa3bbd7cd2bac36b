package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A check that finds values, each with the keys of the entries concerned (for example duplicated
 * numbers); every value gets its own row.
 *
 * @param <T> the type of the values found
 * @param <K> the type of the keys of the concerned entries
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityTaskHashMap<C extends AbstractController, T, K> extends AbstractPlausibilityTask<C> {

    /**
     * The values found by the last check with the keys of their entries.
     */
    protected HashMap<T, ArrayList<K>> concernedEntries;

    public AbstractPlausibilityTaskHashMap(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        super(controller, plausiCheck, taskName, taskDescription);
    }

    /**
     * The row showing one value found and its entries.
     */
    public abstract AbstractPlausibilityRowFailedEntry<C, T, K> getFailedRow(C controller, String taskName,
            String errorMessage, T concernedEntry, ArrayList<K> concernedKeys) throws NotLoggedInException;

    @Override
    public List<JComponent> getFailedRows() throws NotLoggedInException {
        List<JComponent> rows = new ArrayList<>();
        // Stays null until a check has filled it. Then no rows are returned, never null.
        if (concernedEntries != null) {
            // Row order follows HashMap iteration, not the order in which values were found.
            for (Map.Entry<T, ArrayList<K>> entry : concernedEntries.entrySet()) {
                // Every row gets the same task name and message; only the value and its keys
                // differ.
                AbstractPlausibilityRowFailedEntry<C, T, K> row = getFailedRow(controller, taskName, taskDescription,
                        entry.getKey(), entry.getValue());
                row.init();
                rows.add(row);
            }
        }
        return rows;
    }
}
