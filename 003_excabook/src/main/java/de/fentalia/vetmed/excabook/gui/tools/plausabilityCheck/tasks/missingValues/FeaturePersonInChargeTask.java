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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskHashMap;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extension of the {@link AbstractPlausibilityTaskHashMap}
 * Searches for features without person in charge value.
 *
 */
public class FeaturePersonInChargeTask extends AbstractPlausibilityTaskHashMap<EBController, Key, Key> {
    private static final Logger logger = LoggerFactory.getLogger(FeaturePersonInChargeTask.class);

    /**
     * Main constructor, with the
     * {@link de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel} needed for
     * controlling on the destination plausibility panel.
     *
     * @param controller The {@link EBController} of the current session
     * @param plausibilityCheckPanelCheck The
     *            {@link de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel} of the
     *            concerned plausibility panel
     */
    public FeaturePersonInChargeTask(EBController controller,
            AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanelCheck) {
        // Task title and message are localized once, at construction.
        super(controller, plausibilityCheckPanelCheck, Loc.get("MISSING_PERSON_IN_CHARGE_VALUE"),
                Loc.get("MISSING_PERSON_IN_CHARGE_VALUE_MESSAGE"));
    }

    /**
     * Checks for entries without person in charge value and save the results
     *
     * @return True if no entry with the search property is available, false otherwise
     */
    @Override
    public boolean taskCheck() {
        // Clears the previous results before reassigning, so the old list is empty even if the
        // query below fails.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            // Replaces the earlier result list with the current query's result.
            concernedEntries = controller.checkMissingPersonInChargeInFeature();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            // Only offline and IO failures reach the user through the footer; the other caught
            // exceptions are just logged.
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
        // Reached only after a successful query, so the list holds the current result.
        return concernedEntries.isEmpty();
    }

    /**
     * Return a new {@link FeaturePersonInChargeFailedRow}
     *
     * @param controller The {@link EBController} of the current session
     * @param taskName The title of this row, thus the task name
     * @param errorMessage The informative error
     * @param duplicatedEntry The {@link Key} of the concerned entry
     * @param concernedKeys The reference {@link Key Keys} to other entries
     * @return The new row
     * @throws NotLoggedInException In case of the user is not logged in to the database
     */
    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName,
            String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
        // Rows get the panel held by the superclass, tying every failed row to this task's panel.
        return new FeaturePersonInChargeFailedRow(controller, super.plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }
}
