/*
 * Plausibility task that asks the controller whether an excavation permission is missing and
 * supplies the matching failed-row type. The localized title and message go to the base class at
 * construction. taskCheck returns the controller's boolean and maps every caught error to false.
 * getFailedRow builds an ActivityExcavationPermissionFailedRow bound to this task's plausibility
 * panel.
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

public class ActivityExcavationPermissionTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {
    private static final Logger logger = LoggerFactory.getLogger(ActivityExcavationPermissionTask.class);

    public ActivityExcavationPermissionTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, Loc.get("MISSING_EXCAVATION_PERMISSION_VALUE"), Loc.get("MISSING_EXCAVATION_PERMISSION_VALUE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        try {

            // The controller's answer is returned unchanged.
            return controller.checkMissingExcavationPermission();

        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            // Login, statement and rights errors are logged only, and false is returned so that no
            // exception leaves this method.
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Connection or I/O failures also show the localized offline notice in the footer
            // before false is returned.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
        // Pairs the given controller with the plausiCheck field held by the base class.
        return new ActivityExcavationPermissionFailedRow(controller, plausiCheck, taskName, errorMessage);
    }
}
