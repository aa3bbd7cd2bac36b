/*
 * Finds feature numbers that occur more than once by fetching them from the controller into the
 * inherited concernedEntries, with each case pairing a FeatureACCPEntry with the Keys concerned.
 * taskCheck reports success when the result is null or empty. getFailedRow turns one case into a
 * FeatureNumbersFailedRow attached to this task's panel, and clicks on that row reopen entries and
 * rerun the check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.FeatureACCPEntry;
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
 * Extends {@link AbstractPlausibilityTaskHashMap}. For detecting duplicated featureNumbers.
 */
public class FeatureNumbersTask extends AbstractPlausibilityTaskHashMap<EBController, FeatureACCPEntry, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureNumbersTask.class);

    public FeatureNumbersTask(EBController controller,
            AbstractPlausibilityCheckPanel plausiCheck) {
        // Both strings come from Loc at construction, so they follow the language active at that
        // moment.
        super(controller, plausiCheck, Loc.get("DUPLICATED_FEATURE_NUMBERS"),
                Loc.get("DUPLICATED_FEATURE_NUMBERS_MESSAGE"));
    }

    /**
     * The old result is cleared first, then replaced by the controller's answer. If the call
     * throws, the cleared or null field remains and the method returns true. NotConnectedException
     * and IOException also display the offline notice.
     */
    @Override
    public boolean taskCheck() {
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            concernedEntries = controller.checkForDuplicatedFeatureNumbers();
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
     * Uses the inherited plausiCheck panel, so rows from this task rerun the check of the panel
     * the task was built with.
     */
    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, FeatureACCPEntry, Key> getFailedRow(EBController controller,
            String taskName, String errorMessage, FeatureACCPEntry concernedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {
        return new FeatureNumbersFailedRow(controller, plausiCheck, taskName, errorMessage, concernedEntry,
                concernedKeys);
    }
}
