package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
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

/**
 * Failed row for a drawing sheet file name used by more than one sheet. The concerned value is the
 * file name itself.
 */
public class DrawingSheetFileNamesFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBDrawingSheetsManager, String, Key> {

	private static final Logger logger = LoggerFactory.getLogger(DrawingSheetFileNamesFailedRow.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code manager} to the DrawingSheetManager
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code errorMessage}
	 * <li>Sets the {@code duplicatedEntry}, which is the duplicated drawing sheet
	 * file name
	 * <li>Sets the {@code concernedKeys}, which is the entry key to the concerned
	 * drawing sheet and all other drawing sheets with the same file name
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 * @param taskName
	 * @param errorMessage
	 * @param duplicatedEntry the duplicated drawing sheet file name
	 * @param concernedKeys   entry keys for all concerned entries
	 * @throws NotLoggedInException if the user is not logged in
	 */
	public DrawingSheetFileNamesFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck,
	        String taskName, String errorMessage, String duplicatedEntry,
	        ArrayList<Key> concernedKeys) throws NotLoggedInException {
		// Keys are loaded through the local drawing sheets manager. The file-names row and the
		// numbers row share this manager.
		super(controller, controller.getLocalManager().getDrawingSheetsManager(), plausiCheck, taskName, errorMessage,
		        duplicatedEntry, concernedKeys);
	}

	/**
	 * Returns the representation of the concerned value.
	 * 
	 * @return the duplicated file name
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		/* Just return the duplicated file name */
		return concernedEntry;
	}

	/**
	 * Loads and displays the entry with the given key.
	 * 
	 * @param key the entry key
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			// The check is rerun only after a successful load, so the list reflects any edit made
			// to the opened entry.
			controller.loadAndDisplayEntry(manager, key, true);
			/* Rerun plausibility check */
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
		        | EntriesException e) {
			// These failures are logged without any feedback to the user.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Offline and IO failures also show the offline notice in the footer.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}
}
