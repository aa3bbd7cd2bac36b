/*
 * Checks for duplicated photo file names. taskCheck stores the controller's answer, a map keyed by
 * file name String with Key lists, in the inherited concernedEntries. It returns whether that map
 * came back null or empty. getFailedRow wraps one flagged name and its keys in a
 * PhotoFileNamesFailedRow, passing along the panel held by the base class.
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

public class PhotoFileNamesTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PhotoFileNamesTask.class);

	public PhotoFileNamesTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		// The localized name and message are fetched once here and kept by the base class.
		super(controller, plausiCheck, Loc.get("DUPLICATED_PHOTO_FILE_NAMES"), Loc.get("DUPLICATED_PHOTO_FILE_NAMES_MESSAGE"));
	}

	@Override public boolean taskCheck() {
		// The previous result is emptied before the lookup, so an exception below cannot leave old
		// file names in place.
		if (concernedEntries != null)
			concernedEntries.clear();
		try {
			// A successful call swaps in the controller's new map.
			concernedEntries = controller.checkForDuplicatedPhotoFileNames();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Offline-type failures are the only ones that also reach the footer as an error
			// message.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// The method returns true, meaning passed, for a null or empty map. Because a caught
		// exception leaves the map cleared or null, a failed lookup also counts as passed.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> usedPhotos) throws NotLoggedInException {
		// The row receives the same panel, so clicking one of its keys can rerun the check.
		return new PhotoFileNamesFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, usedPhotos);
	}

}
