package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The failed result of a plausibility task that found links pointing at deleted entries: every
 * link gets its own display row (built by {@link #getDisplayRow}).
 *
 * @param <C> the controller
 * @param <T> the type of the invalid links
 */
@SuppressWarnings("rawtypes")
public abstract class InvalidCrossLinkedFailedRow<C extends AbstractController, T> extends AbstractPlausibilityRowFailedList<C, T> {

    public InvalidCrossLinkedFailedRow(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String errorMessage, List<T> concernedEntries) {
        super(controller, plausiCheck, taskName, errorMessage, concernedEntries);
    }

    /**
     * The display of one invalid link, with its description and actions.
     */
    protected abstract JPanel getDisplayRow(T entry);

    @Override
    protected JComponent getDisplay(int index, T element) {
        // The index is ignored, so these rows carry no numbering, unlike the key links.
        return getDisplayRow(element);
    }

    /**
     * The text as an underlined (and, if wanted, bold) HTML link text.
     */
    protected String getLinkText(String text, boolean bold) {
        // Delegates so these links use the same link text format as the entry rows.
        return AbstractPlausibilityRowFailedEntry.toLinkText(text, bold);
    }
}
