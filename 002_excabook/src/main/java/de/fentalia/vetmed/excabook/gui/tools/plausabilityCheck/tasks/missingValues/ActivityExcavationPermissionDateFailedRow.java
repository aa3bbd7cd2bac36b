/*
 * Row for the excavation-permission-date plausibility check that points at a finding entry and
 * opens it when clicked. The constructor gives the single-entry failed-row base the controller's
 * finding manager, the task name and the message, and null for the entry and key list. A click
 * loads the entry by key through the controller. Failures are logged, and connection or I/O
 * failures also put the localized offline notice in the footer.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntrySingle;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityExcavationPermissionDateFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFindingManager, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(ActivityExcavationPermissionDateFailedRow.class);

    public ActivityExcavationPermissionDateFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage) throws NotLoggedInException {

        // Null goes into both entry slots, so this row carries only the task name and the error
        // message.
        super(controller, plausiCheck, controller.getLocalManager().getFindingManager(), taskName, errorMessage, null, null);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // No entry text is shown for this row, so the value representation is null rather than an
        // ID string.
        return null;
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            // Loads the entry through the inherited manager.
            controller.loadAndDisplayEntry(manager, key, true);
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Only connection and I/O failures reach the user as the offline footer notice. Every
            // other failure is only logged.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }

}
