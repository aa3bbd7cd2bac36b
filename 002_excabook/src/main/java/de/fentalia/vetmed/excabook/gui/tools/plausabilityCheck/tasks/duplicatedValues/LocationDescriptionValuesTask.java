/*
 * Runs one duplicate-value check for the plausibility panel. taskCheck asks the EBController for
 * duplicated location description values and keeps the answer in the concernedEntries map
 * inherited from AbstractPlausibilityTaskHashMap. getFailedRow turns one flagged
 * LocationDescriptionEntry and its list of Key values into a LocationDescriptionValuesFailedRow.
 * The base class supplies the controller, the panel and that result map.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.LocationDescriptionEntry;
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

public class LocationDescriptionValuesTask extends AbstractPlausibilityTaskHashMap<EBController, LocationDescriptionEntry, Key> {
	private static final Logger logger = LoggerFactory.getLogger(LocationDescriptionValuesTask.class);

	public LocationDescriptionValuesTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		// The localized title and message are resolved once, when the task is built, and handed to
		// the base class.
		super(controller, plausiCheck, Loc.get("DUPLICATED_LOCATION_DESCRIPTION_VALUES"), Loc.get("DUPLICATED_LOCATION_DESCRIPTION_VALUES_MESSAGE"));
	}

	@Override public boolean taskCheck() {
		// Clearing the old map first keeps stale duplicates from an earlier run out of the result
		// if the lookup below throws.
		if (concernedEntries != null)
			concernedEntries.clear();
		try {
			// When the lookup succeeds, the cleared map is replaced by the map the controller
			// returns.
			concernedEntries = controller.checkForDuplicatedLocationDescriptionValues();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// A true result means the check passed: the map is null or empty. Any caught exception
		// leaves the map in that state, so a failed lookup also returns true.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, LocationDescriptionEntry, Key> getFailedRow(EBController controller, String taskName, String errorMessage, LocationDescriptionEntry duplicatedEntry, ArrayList<Key> usedPlaces) throws NotLoggedInException {
		// The row gets the panel held by this task, so clicking one of its keys can rerun the
		// check on that panel.
		return new LocationDescriptionValuesFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, usedPlaces);
	}
	
}
