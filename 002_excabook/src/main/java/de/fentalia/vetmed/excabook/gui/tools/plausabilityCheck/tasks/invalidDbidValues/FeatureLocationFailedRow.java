package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedListKey;

import java.util.List;

/**
 * Creates a row in the plausibility check.
 */
public class FeatureLocationFailedRow extends AbstractPlausibilityRowFailedListKey<EBController> {

    /**
     * Create a failed row in plausibility check for the specified task.
     *
     * @param controller current controller
     * @param plausiCheck current plausibility check panel
     * @param taskName the name of the task
     * @param errorMessage displayable error message for the user
     * @param duplicatedEntry unused
     * @param concernedKeys {@link List} of {@link Key}s which contain the concerned value in the
     * field
     *
     * @throws NotLoggedInException when no logged in user exists
     */
    public FeatureLocationFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, String duplicatedEntry, List<Key> concernedKeys) throws NotLoggedInException {
        // The duplicatedEntry argument is dropped; only the message and the concerned keys reach
        // the superclass.
        super(controller, plausiCheck, taskName, errorMessage, concernedKeys);
    }

    @Override
    protected AbstractBaseEntryManager getManagerToLoad() throws NotLoggedInException {
        // The local manager is cast to EBQueryManager to reach the input unit manager; any other
        // manager type throws a ClassCastException.
        return controller.getLocalManager().getAbstractInputUnitManager();
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // Fixed placeholder text shown where a concerned value would go, since the row is built
        // from a list of keys.
        return "Here, too!";
    }

}
