/*
 * Looks for find label numbers used by more than one finding entry by taking the controller's
 * result into the inherited concernedEntries. taskCheck returns true when that result is null or
 * empty, which marks the task as passed. For each duplicated String value and its Keys,
 * getFailedRow supplies a FindLabelNumbersFailedRow tied to this task's panel, which opens the
 * finding on click and reruns the check.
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

/**
 * Extends {@link AbstractPlausibilityTaskHashMap}. For detecting duplicated find label numbers
 * across different find entries.
 */
public class FindLabelNumbersTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FindLabelNumbersTask.class);

    public FindLabelNumbersTask(EBController controller,
            AbstractPlausibilityCheckPanel plausiCheck) {
        // The localized name and message are fixed when the task is created.
        super(controller, plausiCheck, Loc.get("DUPLICATED_FIND_LABEL_NUMBERS"),
                Loc.get("DUPLICATED_FIND_LABEL_NUMBERS_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            concernedEntries = controller.checkForDuplicatedFindLabelNumbers();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            // TODO open error message
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
        return concernedEntries == null || concernedEntries.isEmpty();
    }

    /**
     * The row gets this task's inherited plausiCheck panel instead of a parameter, so its clicks
     * rerun that panel's check.
     */
    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller,
            String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {
        return new FindLabelNumbersFailedRow(controller, plausiCheck, taskName, errorMessage,
                duplicatedEntry, concernedKeys);
    }

}
