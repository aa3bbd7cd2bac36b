/*
 * Asks the controller for interstratigraphy entries that still point at deleted values and, if
 * there are any, shows them through a StratigraphyRow. Each run of taskCheck refills
 * concernedEntries and reports whether the check passed. getFailedRow builds the row and gives it
 * this task's panel, which the row's delete link reruns after a deletion.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyEntry;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedList;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskInvalidList;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StratigraphyTask extends AbstractPlausibilityTaskInvalidList<EBController, InterstratigraphyEntry> {

	private static final Logger logger = LoggerFactory.getLogger(StratigraphyTask.class);

	/**
	 * Takes a wildcard-typed panel, which matches the StratigraphyRow constructor it later feeds.
	 */
	public StratigraphyTask(EBController controller, AbstractPlausibilityCheckPanel<?> plausiCheck){
		super(controller, plausiCheck, Loc.get("DELETED_INTERSTRATIGRAPHY_ENTRIES"), Loc.get("DELETED_INTERSTRATIGRAPHY_ENTRIES_MESSAGE"));
	}

	@Override
	public boolean taskCheck() {
		if(concernedEntries != null)
			concernedEntries.clear();
		try {
			// On success, the controller's list replaces the field. Login, rights and statement
			// failures are only logged, while connection and I/O failures also put the offline
			// notice in the footer.
			concernedEntries = controller.checkDeletedInterstratigraphyEntries();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// Passes when nothing was found. After a failed query it reflects the cleared old list, or
		// no list if none was ever assigned.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	/**
	 * The controller parameter shadows the field. plausiCheck is the field set in the constructor,
	 * so the row reruns this task's own panel.
	 */
	@Override
	public AbstractPlausibilityRowFailedList<EBController, InterstratigraphyEntry> getFailedRow(EBController controller, String taskName, String errorMessage, List<InterstratigraphyEntry> concernedEntries) throws NotLoggedInException {
		return new StratigraphyRow(controller, plausiCheck, taskName, errorMessage, concernedEntries);
	}

}
