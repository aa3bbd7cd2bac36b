/*
 * Runs the recording-direction check by asking the controller for the values it flags and keeping
 * them in the inherited concernedEntries field. Each flagged value is a String paired with Keys.
 * taskCheck reports true when nothing was returned. getFailedRow turns a given value and its keys
 * into a RecordingDirectionFailedRow that shares this task's panel, which is how a click in the
 * row can rerun this check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskHashMap;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingDirectionTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {
	private static final Logger logger = LoggerFactory.getLogger(RecordingDirectionTask.class);

	/**
	 * The title is an HTML fragment: the deleted-ids heading, a colon and a line break, then photo
	 * → recording direction. The second string is the error message handed to the base task.
	 */
	public RecordingDirectionTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("PHOTO") + " → " + Loc.get("RECORDING_DIRECTION") + "</html>", Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
	}

	/**
	 * Clearing old results first means that if the query then throws, concernedEntries is left
	 * empty rather than still holding the previous run's findings.
	 */
	@Override
	public boolean taskCheck() {
		if (concernedEntries != null) {
			concernedEntries.clear();
		}
		try {
			// The returned object replaces the cleared one; nothing is merged.
			concernedEntries = controller.checkForWrongRecordingDirection();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// True when nothing is flagged. Because a failed query leaves the field null or cleared,
		// an exception also ends in true. For example, if the first run throws, the field stays
		// null and the result is true.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	/**
	 * The row gets this task's plausiCheck panel, not one from the caller, so clicking it reruns
	 * this same panel's check.
	 */
	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
		return new RecordingDirectionFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
	}

}
