/*
 * Plausibility task that asks the controller whether an excavation permission date is missing and
 * supplies the failed-row type for it. The title and message come from localized keys given to the
 * base class at construction. taskCheck returns the controller's boolean and turns every caught
 * error into false. getFailedRow builds an ActivityExcavationPermissionDateFailedRow bound to this
 * task's plausibility panel.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityActivityEntry;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityExcavationPermissionDateTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(ActivityExcavationPermissionDateTask.class);

    public ActivityExcavationPermissionDateTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, Loc.get("MISSING_EXCAVATION_PERMISSION_DATE_VALUE"), Loc.get("MISSING_EXCAVATION_PERMISSION_DATE_VALUE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        try {

            // The controller's result is passed through as-is.
            return controller.checkMissingExcavationPermissionDate();

        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            // Login, statement and rights errors are logged without telling the user, and false is
            // returned.
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // On connection or I/O failure the user also sees the localized offline notice in the
            // footer before false is returned.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
        // The controller passed in is used together with the base class's plausiCheck field.
        return new ActivityExcavationPermissionDateFailedRow(controller, plausiCheck, taskName, errorMessage);
    }
}
