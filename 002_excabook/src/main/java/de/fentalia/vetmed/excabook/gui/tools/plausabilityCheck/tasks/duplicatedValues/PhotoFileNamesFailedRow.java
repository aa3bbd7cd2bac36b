/*
 * Shows one duplicated photo file name in the plausibility results, together with the Key values
 * passed in for it. Clicking one of those keys opens that entry through the photo manager and then
 * reruns the whole check. The base class AbstractPlausibilityRowFailedEntryMultiple stores the
 * controller, the manager, the panel and the concerned value. The constructor fetches the photo
 * manager from the controller's local manager.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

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

public class PhotoFileNamesFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBPhotoManager, String, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PhotoFileNamesFailedRow.class);

	public PhotoFileNamesFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> usedIDs) throws NotLoggedInException {
		// The manager is fixed at construction, so every later click loads through this photo
		// manager. The NotLoggedInException declared here propagates to getFailedRow, which
		// declares it too.
		super(controller, controller.getLocalManager().getPhotoManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, usedIDs);
	}

	/**
	 * The file name string is shown unchanged as the row's label.
	 */
	@Override protected String getConcernedValueRepresentation() { return concernedEntry; }

	@Override protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			controller.loadAndDisplayEntry(manager, key, true);
			// The rerun rebuilds the results after the entry is opened. If loadAndDisplayEntry
			// throws, the rerun is skipped, because both calls share one try block.
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			// Connection and I/O failures add the offline notice in the footer on top of logging;
			// the others are only logged.
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}

}
