/*
 * Shows one duplicated combination of film number and picture number in the plausibility results.
 * It lists the Key values passed in for that combination; clicking one opens that entry through
 * the photo manager and reruns the check. The base class holds the concerned
 * PhotonumberFilmnumberEntry, the manager and the panel. Only the label and the click handling are
 * defined here.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.PhotonumberFilmnumberEntry;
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

public class PictureFilmNumbersFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBPhotoManager, PhotonumberFilmnumberEntry, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PictureFilmNumbersFailedRow.class);

	public PictureFilmNumbersFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, PhotonumberFilmnumberEntry duplicatedEntry, ArrayList<Key> usedIDs) throws NotLoggedInException {
		// The photo manager is fetched from the local manager once and reused for every click. A
		// NotLoggedInException declared here passes up to the task's getFailedRow.
		super(controller, controller.getLocalManager().getPhotoManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, usedIDs);
	}

	/**
	 * The label joins both numbers with their localized captions. For example, film 12 and picture
	 * 3 become the FILM_NUMBER text followed by ": 12, ", then the PICTURE_NUMBER text followed by
	 * ": 3".
	 */
	@Override protected String getConcernedValueRepresentation() { return Loc.get("FILM_NUMBER") + ": " + concernedEntry.getFilmNumber() + ", " + Loc.get("PICTURE_NUMBER") + ": " + concernedEntry.getPictureNumber(); }

	@Override protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
			// The panel is rechecked right after the entry is displayed. A load failure skips
			// this, because both calls are in one try block.
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			// Connection and I/O errors are logged and also shown as the offline notice in the
			// footer; the rest are logged only.
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}

}
