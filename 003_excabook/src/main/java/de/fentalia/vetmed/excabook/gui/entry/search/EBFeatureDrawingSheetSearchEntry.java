package de.fentalia.vetmed.excabook.gui.entry.search;

import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

/**
 * Search for the drawing sheets of a feature. Only feature plans ("Befundplan") can be linked to a
 * feature, as the drawing sheet mask allows feature links for these only; the plan content is
 * therefore shown as a fixed search value.
 */
public class EBFeatureDrawingSheetSearchEntry extends EBSearchEntry {

    /**
     * This must match the stored plan content text exactly, or the search finds no sheets.
     */
    private static final String FEATURE_PLAN = "Befundplan";

    private InputTextField planContent;

    public EBFeatureDrawingSheetSearchEntry(ColumnType column) {
        // The plan content column is searched in addition to the given column.
        super(column, EBPlanContentDrawingSheetManager.PLAN_CONTENT);
    }

    @Override
    protected AbstractInputElement createSearchField(ColumnType column) {
        if (column == EBPlanContentDrawingSheetManager.PLAN_CONTENT) {
            // The field is kept so startSearch can fill it. It is only set once this column's
            // field has been created, and startSearch depends on that having happened.
            planContent = new InputTextField(column);
            return planContent;
        }
        return super.createSearchField(column);
    }

    @Override
    public void startSearch(InputCrossedLinkedEntriesMulti field) {
        super.startSearch(field);
        // The search fields are emptied on every start, so the fixed value is set again.
        planContent.setText(FEATURE_PLAN);
        // Disabled so the user cannot widen the search beyond feature plans.
        planContent.setEnabled(false);
        // The search starts at once with the fixed value, without waiting for the user.
        runSearch();
    }
}
