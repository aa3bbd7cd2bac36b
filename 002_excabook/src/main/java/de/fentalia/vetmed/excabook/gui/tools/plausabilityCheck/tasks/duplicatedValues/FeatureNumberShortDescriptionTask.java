/*
 * Checks for feature numbers that carry more than one short description by asking the controller
 * for the cases and storing the result in the inherited concernedEntries field. taskCheck returns
 * true when that result is null or empty, meaning nothing was found. getFailedRow builds a
 * FeatureNumberShortDescriptionFailedRow for one text value and its EBKeyBriefDescription list.
 * Each row is bound to this task's panel, so a click opens the entry and reruns the check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBKeyBriefDescription;
import de.fentalia.vetmed.xbook.api.Loc;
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

/**
 * Extends {@link AbstractPlausibilityTaskHashMap}. For detecting and displaying different
 * shortDescription for same featNumber.
 */
public class FeatureNumberShortDescriptionTask
        extends AbstractPlausibilityTaskHashMap<EBController, String, EBKeyBriefDescription> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureNumberShortDescriptionTask.class);

    public FeatureNumberShortDescriptionTask(EBController controller,
            AbstractPlausibilityCheckPanel plausibilityCheckPanel) {
        // The task name and error message are looked up through Loc once, when the task is
        // constructed.
        super(controller, plausibilityCheckPanel, Loc.get("DIFFERENT_SHORT_DESCRIPTION_FOR_SAME_FEATURE_NUMBER"),
                Loc.get("DIFFERENT_SHORT_DESCRIPTION_FOR_SAME_FEATURE_NUMBER_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            concernedEntries = controller.checkForDifferentBriefDescriptionsForSameFeatureNumber();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
        return concernedEntries == null || concernedEntries.isEmpty();
    }

    /**
     * Passes the inherited plausiCheck panel rather than a parameter, so each row reruns the same
     * panel's check when clicked.
     */
    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, String, EBKeyBriefDescription> getFailedRow(
            EBController controller, String taskName, String errorMessage, String duplicatedEntry,
            ArrayList<EBKeyBriefDescription> concernedKeys) throws NotLoggedInException {
        return new FeatureNumberShortDescriptionFailedRow(controller, plausiCheck, taskName, errorMessage,
                duplicatedEntry, concernedKeys);
    }
}
