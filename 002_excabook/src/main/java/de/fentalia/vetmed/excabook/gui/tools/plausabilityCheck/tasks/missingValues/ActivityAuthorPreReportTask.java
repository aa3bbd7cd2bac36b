/*
 * Runs the missing pre-report author check by handing the whole test to the controller and
 * returning its boolean. No result collection is kept here, unlike the recording-direction task.
 * When a row is needed, getFailedRow supplies an ActivityAuthorPreReportFailedRow bound to this
 * task's panel.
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

public class ActivityAuthorPreReportTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {
	private static final Logger logger = LoggerFactory.getLogger(ActivityAuthorPreReportTask.class);

	/**
	 * Localized title and message keys for this check go to the activity base task.
	 */
	public ActivityAuthorPreReportTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, Loc.get("MISSING_AUTHOR_PRE_REPORT_VALUE"), Loc.get("MISSING_AUTHOR_PRE_REPORT_VALUE_MESSAGE"));
	}

	/**
	 * Passes on the controller's boolean unchanged when no exception occurs.
	 */
	@Override
	public boolean taskCheck() {
		try {
			return controller.checkMissingAuthorPrereport();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			// Logged only, after which control falls through to return false.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// Reached only after a caught exception, so any login, right, statement, connection or I/O
		// error makes this check report false.
		return false;
	}

	/**
	 * Uses the task's own plausiCheck field for the panel; the controller parameter is the only
	 * value taken from the caller besides the texts.
	 */
	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
		return new ActivityAuthorPreReportFailedRow(controller, plausiCheck, taskName, errorMessage);
	}

}
