/*
 * Shows one duplicated plan description number in the plausibility results, with the Key values
 * passed in for it. Clicking a key opens that entry through the plan description manager and then
 * reruns the check. AbstractPlausibilityRowFailedEntryMultiple stores the controller, the manager,
 * the panel and the Integer value. The constructor fetches the plan description manager from the
 * controller's local manager.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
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

public class PlanDescriptionNumberFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBPlanDescriptionManager, Integer, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PlanDescriptionNumberFailedRow.class);

	public PlanDescriptionNumberFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, Integer duplicatedEntry, ArrayList<Key> usedIDs) throws NotLoggedInException {
		// Unlike the photo rows, this row uses the plan description manager, so clicks load plan
		// description entries. The declared NotLoggedInException propagates to getFailedRow.
		super(controller, controller.getLocalManager().getPlanDescriptionManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, usedIDs);
	}

	@Override protected String getConcernedValueRepresentation() { return "???" + concernedEntry; }

	@Override protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			// The entry is loaded through the manager chosen in the constructor. If this throws,
			// the rerun below does not happen.
			controller.loadAndDisplayEntry(manager, key, true);
			// Rerunning the check after the entry is shown rebuilds the result list on the panel.
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			// Only connection and I/O errors add the offline notice in the footer; the other
			// failures are only logged.
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}

}
