/*
 * Plausibility task that asks the controller whether an excavation date is missing and supplies
 * the matching failed-row type. Its title and message come from localized keys at construction.
 * taskCheck passes the controller's boolean result through, and getFailedRow builds an
 * ActivityExcavationDateFailedRow bound to this task's plausibility panel.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityActivityEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityExcavationDateTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(ActivityExcavationDateTask.class);

    public ActivityExcavationDateTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, Loc.get("MISSING_EXCAVATION_DATE_VALUE"), Loc.get("MISSING_EXCAVATION_DATE_VALUE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        try {

            // The controller's answer is returned unchanged, with no filtering added here.
            return controller.checkMissingExcavationDate();

        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            // Login, statement and rights errors do not propagate. They are logged and false is
            // returned in place of a result. This task catches no connection or I/O errors.
            logger.error("Exception", e);
            return false;
        }
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
        // The plausiCheck handed on is the one held by the base class, while the controller is the
        // one passed to this method.
        return new ActivityExcavationDateFailedRow(controller, plausiCheck, taskName, errorMessage);
    }
}
