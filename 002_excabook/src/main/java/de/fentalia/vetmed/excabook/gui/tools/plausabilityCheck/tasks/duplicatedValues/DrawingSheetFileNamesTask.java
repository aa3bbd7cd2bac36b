/*
 * Checks the drawing sheets for file names that are used more than once. It asks the controller
 * for the duplicated names together with the keys of the sheets that share each one. taskCheck
 * refreshes the inherited concernedEntries field on every run. getFailedRow turns one duplicated
 * name and its keys into a DrawingSheetFileNamesFailedRow, which shows the name and lets the user
 * open each concerned sheet.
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

public class DrawingSheetFileNamesTask
		extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

	private static final Logger logger = LoggerFactory.getLogger(DrawingSheetFileNamesTask.class);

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
	public DrawingSheetFileNamesTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, Loc.get("DUPLICATED_DRAWING_SHEET_FILE_NAMES"),
				Loc.get("DUPLICATED_DRAWING_SHEET_FILE_NAMES_MESSAGE"));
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
			// The controller's result replaces the field. Clearing first matters because, after a
			// caught exception, the field still holds the previous object, now emptied.
			concernedEntries = controller.checkForDuplicatedDrawingSheetFileNames();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection and I/O failures also show an offline message in the footer. The other
			// caught exceptions are only logged.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// True means no duplicates were found. A null or empty result counts as passing, and so
		// does a run that ended in a caught exception, because the field is then empty or null.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller,
	        String taskName, String errorMessage, String concernedEntry, ArrayList<Key> entryKeys)
	        throws NotLoggedInException {
		// The row receives this task's plausiCheck field rather than a parameter, so clicking a
		// listed sheet can load it and then rerun the check.
		return new DrawingSheetFileNamesFailedRow(controller, plausiCheck, taskName, errorMessage, concernedEntry,
		        entryKeys);
	}
}
