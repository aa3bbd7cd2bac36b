/*
 * Asks the controller for cross-linked entries that point at deleted values and, when any are
 * found, shows them through a CrossLinkedRow. Each run of taskCheck refills concernedEntries and
 * reports whether the check passed. getFailedRow then builds the row and passes on the panel, so
 * the row's delete link can rerun the check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.CrossLinkedEntry;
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

public class CrossLinksTask extends AbstractPlausibilityTaskInvalidList<EBController, CrossLinkedEntry> {

	private static final Logger logger = LoggerFactory.getLogger(CrossLinksTask.class);

	/**
	 * The title and message given to the base class are localized once, at construction, not on
	 * each run.
	 */
	public CrossLinksTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck){
		super(controller, plausiCheck, Loc.get("DELETED_CROSS_LINKED_ENTRIES"), Loc.get("DELETED_CROSS_LINKED_ENTRIES_MESSAGE"));
	}

	@Override
	public boolean taskCheck() {
		if(concernedEntries != null)
			concernedEntries.clear();
		try {
			// Login, rights and statement failures are only logged. Connection and I/O failures
			// also show the offline notice in the footer.
			concernedEntries = controller.checkDeletedCrossLinks();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// True means the check passed, which here means no stale links were found. If the query
		// threw, this reports on the emptied previous list, or on none if there never was one.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	/**
	 * The controller and the list arrive as parameters, and the controller parameter shadows the
	 * field. plausiCheck is the task's own field, the panel given to the constructor.
	 */
	@Override
	public AbstractPlausibilityRowFailedList<EBController, CrossLinkedEntry> getFailedRow(EBController controller, String taskName, String errorMessage, List<CrossLinkedEntry> concernedEntries) throws NotLoggedInException {
		return new CrossLinkedRow(controller, plausiCheck,taskName, errorMessage, concernedEntries);
	}

}
