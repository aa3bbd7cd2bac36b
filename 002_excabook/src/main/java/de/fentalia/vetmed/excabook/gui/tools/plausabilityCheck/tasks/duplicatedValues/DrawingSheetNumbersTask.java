/*
 * Checks the drawing sheets for numbers that are given to more than one sheet. The controller
 * returns each duplicated Integer with the keys of all sheets carrying it, and taskCheck stores
 * that in the inherited concernedEntries field. getFailedRow wraps one number and its keys in a
 * DrawingSheetNumbersFailedRow, which displays the number after a fixed prefix. Clicking an entry
 * in that row loads it and reruns the check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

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

public class DrawingSheetNumbersTask
		extends AbstractPlausibilityTaskHashMap<EBController, Integer, Key> {

	private static final Logger logger = LoggerFactory.getLogger(DrawingSheetNumbersTask.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code taskDescription}
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 */
	public DrawingSheetNumbersTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, Loc.get("DUPLICATED_DRAWING_SHEET_NUMBERS"),
				Loc.get("DUPLICATED_DRAWING_SHEET_NUMBERS_MESSAGE"));
	}

	/**
	 * Performs the plausibility check defined by this task.
	 * 
	 * @return <code>true</code> if the check has no problems, otherwise
	 *         <code>false</code> if at least one problem occurred
	 */
	@Override
	public boolean taskCheck() {
		/* Clear old entry map */
		if (concernedEntries != null)
			concernedEntries.clear();
		try {
			// Each run overwrites the field with a fresh result. The clear above keeps stale
			// duplicates from the previous run out of the result when the controller call throws
			// and the assignment is skipped.
			concernedEntries = controller.checkForDuplicatedDrawingSheetNumbers();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Only network and I/O failures reach the user, as an offline message in the footer.
			// Login, rights and statement failures are only logged.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// The check passes when no number is duplicated. Since a caught exception leaves the field
		// null or empty, a failed query also yields true.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, Integer, Key> getFailedRow(EBController controller,
	        String taskName, String errorMessage, Integer concernedEntry, ArrayList<Key> entryKeys)
	        throws NotLoggedInException {
		// plausiCheck comes from this task, not from the caller, so the row reruns the same check
		// panel after loading an entry.
		return new DrawingSheetNumbersFailedRow(controller, plausiCheck, taskName, errorMessage, concernedEntry, entryKeys);
	}
}
