/*
 * Row for the missing technical-documentation author check, with no value text of its own.
 * Clicking a key opens that record through the finding manager and does not rerun the check. Load
 * errors are logged, and connection or I/O errors also show the offline message in the footer.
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

public class ActivityAuthorTechnicalDocumentationFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFindingManager, Key, Key> {

	private static final Logger logger = LoggerFactory.getLogger(ActivityAuthorTechnicalDocumentationFailedRow.class);

	/**
	 * The finding manager comes from the controller's local manager. The two trailing nulls fill
	 * the base row's remaining slots, for which this constructor receives nothing.
	 */
	public ActivityAuthorTechnicalDocumentationFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage) throws NotLoggedInException {
		super(controller, plausiCheck, controller.getLocalManager().getFindingManager(), taskName, errorMessage, null, null);
	}

	/**
	 * Null here means the row shows no concerned value.
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		return null;
	}

	/**
	 * Only loads and displays the clicked entry; the result list stays as it was until the check
	 * runs again.
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException |
		EntriesException e) {
			// These errors are only logged, so the click simply has no visible effect.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Only here does the user see a message, the localized working-offline text.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}


}
