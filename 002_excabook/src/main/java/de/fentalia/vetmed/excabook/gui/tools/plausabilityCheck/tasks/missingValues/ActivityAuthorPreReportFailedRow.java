/*
 * Row for the missing pre-report author check. It carries no concerned value, and clicking one of
 * its keys opens that record through the finding manager. Load errors are logged, and connection
 * or I/O errors also show the offline message in the footer.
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

public class ActivityAuthorPreReportFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFindingManager, Key, Key> {

	private static final Logger logger = LoggerFactory.getLogger(ActivityAuthorPreReportFailedRow.class);

	/**
	 * The finding manager comes from the controller's local manager. The last two base-row
	 * arguments are passed as null, because this constructor takes no value or key list to put
	 * there.
	 */
	public ActivityAuthorPreReportFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage) throws NotLoggedInException {
		super(controller, plausiCheck, controller.getLocalManager().getFindingManager(), taskName, errorMessage, null, null);
	}

	/**
	 * Returns null because this row has no value text, unlike the recording-direction row, which
	 * shows its concerned string.
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		return null;
	}

	/**
	 * Unlike the recording-direction row, a click only loads and shows the entry; the plausibility
	 * check is not rerun.
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException |
		EntriesException e) {
			// These errors are logged only and show nothing to the user.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection and I/O failures additionally show the localized working-offline message.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}


}
