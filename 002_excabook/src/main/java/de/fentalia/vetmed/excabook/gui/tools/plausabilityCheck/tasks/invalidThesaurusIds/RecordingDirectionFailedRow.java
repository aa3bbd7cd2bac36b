/*
 * Shows one flagged value of the recording-direction check as a row whose keys open photo records
 * when clicked. Its value is a String and its keys are photo Keys. A click loads that record
 * through the photo manager, then reruns the whole plausibility check on the shared panel. Load
 * errors are only logged, while connection or I/O failures also put the offline message in the
 * footer.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntryMultiple;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingDirectionFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBPhotoManager, String, Key> {

	private static final Logger logger = LoggerFactory.getLogger(RecordingDirectionFailedRow.class);

	/**
	 * The photo manager comes from the controller's local manager here, so every click on this row
	 * resolves its keys against photo records. The value string and key list go unchanged to the
	 * multiple-entry base row.
	 */
	public RecordingDirectionFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
		super(controller, controller.getLocalManager().getPhotoManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
	}

	/**
	 * Returns the inherited concernedEntry string as it is, with no lookup or formatting.
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		return concernedEntry;
	}

	/**
	 * Opens the clicked photo key, then reruns the panel's plausibility check.
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
			// The rerun sits after the load inside the same try, so it happens only when loading
			// succeeded; any caught exception skips it.
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException |
		EntriesException e) {
			// Login, right, statement, load and entry errors are only logged, and the user sees
			// nothing in the footer.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Only connection and I/O failures are shown to the user, as the localized
			// working-offline message.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}

}
