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
 * Failed row for a drawing sheet number shared by several sheets. The concerned value is the
 * number.
 */
public class DrawingSheetNumbersFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBDrawingSheetsManager, Integer, Key> {

	private static final Logger logger = LoggerFactory.getLogger(DrawingSheetNumbersFailedRow.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code manager} to DrawingSheetManager
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code errorMessage}
	 * <li>Sets the {@code concernedEntry}, which is the duplicated drawing sheet
	 * number
	 * <li>Sets the {@code concernedKeys}, which is the entry key to the concerned
	 * drawing sheet and all other drawing sheets with the same number
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 * @param taskName
	 * @param errorMessage
	 * @param concernedEntry the duplicated drawing sheet number
	 * @param concernedKeys  entry keys for all concerned entries
	 * @throws NotLoggedInException if the user is not logged in
	 */
	public DrawingSheetNumbersFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
	        String errorMessage, Integer concernedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
		// Entries open through the local drawing sheets manager, the same one the file-name row
		// uses.
		super(controller, controller.getLocalManager().getDrawingSheetsManager(), plausiCheck, taskName, errorMessage,
		        concernedEntry, concernedKeys);
	}

	/**
	 * Returns the representation of the concerned value.
	 * 
	 * @return the duplicated number with a prefix
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		// The number is appended after a literal prefix. A null number would show as "null".
		return "???" + concernedEntry;
	}

	/**
	 * Loads and displays the entry with the given key.
	 * 
	 * @param key the entry key
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			// The check is rerun only after a successful load, so the duplicate list is refreshed
			// after an edit.
			controller.loadAndDisplayEntry(manager, key, true);
			/* Rerun plausibility check */
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
		        | EntriesException e) {
			// Logged only, with no message to the user.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection problems also show the offline notice.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}
}
