package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedListKey;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a row in the plausibility check.
 */
public class FeatureAcppFailedRow extends AbstractPlausibilityRowFailedListKey<EBController> {

    /**
     * Logger for this row class; nothing in the shown code writes to it.
     */
    private static final Logger logger = LoggerFactory.getLogger(FeatureAcppFailedRow.class);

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
    public FeatureAcppFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, String duplicatedEntry, List<Key> concernedKeys) throws NotLoggedInException {
        // The duplicatedEntry argument is not passed on, so the row is built only from the error
        // message and the concerned keys.
        super(controller, plausiCheck, taskName, errorMessage, concernedKeys);
    }

    @Override
    protected AbstractBaseEntryManager getManagerToLoad() throws NotLoggedInException {
        // The local manager is cast to EBQueryManager because the input unit manager is reached
        // only through that type; a different local manager type fails here with a
        // ClassCastException.
        return controller.getLocalManager().getAbstractInputUnitManager();
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // This fixed text is shown in place of a concerned value, because the row lists keys and
        // has no single value to show.
        return "not-in-use!";
    }

}
