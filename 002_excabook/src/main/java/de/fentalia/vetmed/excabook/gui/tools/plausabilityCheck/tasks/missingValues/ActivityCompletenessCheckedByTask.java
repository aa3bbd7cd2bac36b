/*
 * Runs the missing completeness-checked-by check by delegating the test to the controller and
 * returning its boolean. Any caught error yields false. getFailedRow supplies an
 * ActivityCompletenessCheckedByFailedRow tied to this task's panel.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityActivityEntry;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityCompletenessCheckedByTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {
	private static final Logger logger = LoggerFactory.getLogger(ActivityCompletenessCheckedByTask.class);

	/**
	 * Hands this check's localized title and message keys to the activity base task.
	 */
	public ActivityCompletenessCheckedByTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, Loc.get("MISSING_COMPLETENESS_CHECKED_BY_VALUE"), Loc.get("MISSING_COMPLETENESS_CHECKED_BY_VALUE_MESSAGE"));
	}

	/**
	 * Returns the controller's result unchanged when the call succeeds.
	 */
	@Override
	public boolean taskCheck() {
		try {
			return controller.checkMissingCompletenessCheckedBy();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			// Logged only; control continues to the false return.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// Only reached after a caught exception, so login, right, statement, connection and I/O
		// errors all make the check report false.
		return false;
	}

	/**
	 * The row receives this task's own plausiCheck panel together with the caller's controller,
	 * title and message.
	 */
	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
		return new ActivityCompletenessCheckedByFailedRow(controller, plausiCheck, taskName, errorMessage);
	}

}
