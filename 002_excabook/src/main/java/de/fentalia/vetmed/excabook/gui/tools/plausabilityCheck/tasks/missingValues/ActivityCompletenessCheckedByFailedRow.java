/*
 * Row for the missing completeness-checked-by check. It shows no value, and clicking a key opens
 * that record through the finding manager. Failures are logged, and connection or I/O failures
 * also put the offline message in the footer.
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

public class ActivityCompletenessCheckedByFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFindingManager, Key, Key> {

	private static final Logger logger = LoggerFactory.getLogger(ActivityCompletenessCheckedByFailedRow.class);

	/**
	 * Uses the finding manager from the controller's local manager, so keys are opened as finding
	 * records. The last two base arguments are null because the constructor receives no value or
	 * key list.
	 */
	public ActivityCompletenessCheckedByFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage) throws NotLoggedInException {
		super(controller, plausiCheck, controller.getLocalManager().getFindingManager(), taskName, errorMessage, null, null);
	}

	/**
	 * No concerned value exists for this row, so null is returned.
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		return null;
	}

	/**
	 * A click loads and shows the entry only; there is no rerun of the plausibility check
	 * afterwards.
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException |
		EntriesException e) {
			// Logged without any user-visible message.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection and I/O failures are the only errors that show the localized
			// working-offline message.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}


}
