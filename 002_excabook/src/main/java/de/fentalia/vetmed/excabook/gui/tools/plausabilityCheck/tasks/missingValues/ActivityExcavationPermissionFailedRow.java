/*
 * Row for the excavation-permission plausibility check that points at a finding entry and opens it
 * when clicked. The constructor gives the single-entry failed-row base the controller's finding
 * manager, the task name and the message, and null for the entry and the key list. A click loads
 * the entry by key through the controller. Failures are logged, and connection or I/O failures
 * also show the localized offline notice in the footer.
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

public class ActivityExcavationPermissionFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFindingManager, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(ActivityExcavationPermissionFailedRow.class);

    public ActivityExcavationPermissionFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage) throws NotLoggedInException {

        // Both entry slots are null, so only the task name and the message identify this row.
        super(controller, plausiCheck, controller.getLocalManager().getFindingManager(), taskName, errorMessage, null, null);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // No ID text is produced for this row, and null is returned in its place.
        return null;
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            // The inherited manager selects the entry type that gets loaded.
            controller.loadAndDisplayEntry(manager, key, true);
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // The offline footer notice is shown only for connection and I/O failures. Other
            // failures are only logged.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }

}
