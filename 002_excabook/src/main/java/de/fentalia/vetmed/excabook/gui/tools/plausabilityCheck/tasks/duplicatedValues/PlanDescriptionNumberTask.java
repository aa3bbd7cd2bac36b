/*
 * Checks for duplicated plan description numbers. taskCheck stores the controller's map, keyed by
 * Integer with Key lists, in the inherited concernedEntries and returns whether that map is null
 * or empty. getFailedRow builds a PlanDescriptionNumberFailedRow for one flagged number, passing
 * the panel held by the base class. The structure matches the other tasks in this package; only
 * the lookup and the row type differ.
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

public class PlanDescriptionNumberTask extends AbstractPlausibilityTaskHashMap<EBController, Integer, Key> {
	private static final Logger logger = LoggerFactory.getLogger(PlanDescriptionNumberTask.class);

	public PlanDescriptionNumberTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		// The localized task name and message are fetched once and stored by the base class.
		super(controller, plausiCheck, Loc.get("DUPLICATED_PLAN_DESCRIPTION_NUMBER"), Loc.get("DUPLICATED_PLAN_DESCRIPTION_NUMBER_MESSAGE"));
	}

	@Override public boolean taskCheck() {
		// Clearing first ensures an exception below leaves no numbers from a previous run.
		if (concernedEntries != null)
			concernedEntries.clear();
		try {
			// On success the field points at the controller's freshly returned map.
			concernedEntries = controller.checkForDuplicatedPlanDescriptionNumbers();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			// Connection and I/O failures alone also put the offline notice in the footer.
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// True means passed, that is, a null or empty map. A caught exception leaves the map that
		// way, so a failed lookup also yields true.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, Integer, Key> getFailedRow(EBController controller, String taskName, String errorMessage, Integer duplicatedEntry, ArrayList<Key> usedIDs) throws NotLoggedInException {
		// Each flagged number gets its own row, with its key list and the shared panel, so clicks
		// can rerun the check.
		return new PlanDescriptionNumberFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, usedIDs);
	}

}
