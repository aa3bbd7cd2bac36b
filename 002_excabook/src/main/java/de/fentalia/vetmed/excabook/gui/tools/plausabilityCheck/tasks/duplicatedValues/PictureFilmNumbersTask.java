/*
 * Checks for duplicated picture and film number pairs. taskCheck replaces the inherited
 * concernedEntries with the controller's map, keyed by PhotonumberFilmnumberEntry with Key lists.
 * It reports success when that map is null or empty. getFailedRow builds a
 * PictureFilmNumbersFailedRow for one flagged pair and passes along the panel held by the base
 * class.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.PhotonumberFilmnumberEntry;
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

public class PictureFilmNumbersTask extends AbstractPlausibilityTaskHashMap<EBController, PhotonumberFilmnumberEntry, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PictureFilmNumbersTask.class);

	public PictureFilmNumbersTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		// The localized title and message are resolved at construction and stored by the base
		// class.
		super(controller, plausiCheck, Loc.get("DUPLICATED_PICTURE_FILM_NUMBERS"), Loc.get("DUPLICATED_PICTURE_FILM_NUMBERS_MESSAGE"));
	}

	@Override public boolean taskCheck() {
		// Emptying the old map before the call keeps earlier duplicates from surviving if the
		// lookup throws.
		if (concernedEntries != null)
			concernedEntries.clear();
		try {
			// After a successful call, concernedEntries refers to the map the controller returned.
			concernedEntries = controller.checkForDuplicatedPictureFilmNumbers();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection and I/O failures are the only ones that surface in the footer as the
			// offline notice.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// The result is true, meaning passed, when no pairs are held. That includes the state left
		// after any caught exception, so a failed lookup also returns true.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, PhotonumberFilmnumberEntry, Key> getFailedRow(EBController controller, String taskName, String errorMessage, PhotonumberFilmnumberEntry duplicatedEntry, ArrayList<Key> usedPlaces) throws NotLoggedInException {
		// The keys passed in become the clickable entries of the new row.
		return new PictureFilmNumbersFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, usedPlaces);
	}

}
