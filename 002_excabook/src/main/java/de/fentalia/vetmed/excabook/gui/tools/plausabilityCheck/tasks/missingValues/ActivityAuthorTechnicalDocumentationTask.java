/*
 * Runs the missing technical-documentation author check by returning the controller's boolean
 * directly. Any caught exception turns the result into false. getFailedRow builds the matching
 * ActivityAuthorTechnicalDocumentationFailedRow on this task's panel.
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

public class ActivityAuthorTechnicalDocumentationTask extends AbstractPlausibilityActivityEntry<EBController, Key, Key> {
	private static final Logger logger = LoggerFactory.getLogger(ActivityAuthorTechnicalDocumentationTask.class);

	/**
	 * Passes this check's localized title and message to the activity base task.
	 */
	public ActivityAuthorTechnicalDocumentationTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		super(controller, plausiCheck, Loc.get("MISSING_AUTHOR_TECHNICAL_DOCUMENTATION_VALUE"), Loc.get("MISSING_AUTHOR_TECHNICAL_DOCUMENTATION_VALUE_MESSAGE"));
	}

	/**
	 * The controller's answer is returned as it is; this method adds no filtering of its own.
	 */
	@Override
	public boolean taskCheck() {
		try {
			return controller.checkMissingAuthorTechnicalDocumentation();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			// Logged only; the method then returns false below.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// Reached only when an exception was caught, so every listed error makes the check report
		// false.
		return false;
	}

	/**
	 * The row is bound to this task's plausiCheck panel and gets the caller's controller, title
	 * and message.
	 */
	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage) throws NotLoggedInException {
		return new ActivityAuthorTechnicalDocumentationFailedRow(controller, plausiCheck, taskName, errorMessage);
	}

}
