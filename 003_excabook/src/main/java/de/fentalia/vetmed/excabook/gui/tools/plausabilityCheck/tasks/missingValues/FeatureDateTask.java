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
 * Searches for features without date value.
 *
 */
public class FeatureDateTask extends AbstractPlausibilityTaskHashMap<EBController, Key, Key> {
    private static final Logger logger = LoggerFactory.getLogger(FeatureDateTask.class);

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
    public FeatureDateTask(EBController controller,
            AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanelCheck) {
        // Task title and message come from localized keys, resolved once when the task is built.
        super(controller, plausibilityCheckPanelCheck, Loc.get("MISSING_DATE_VALUE"), Loc.get("MISSING_FEATURE_DATE_VALUE_MESSAGE"));
    }

    /**
     * Checks for entries without date value and save the results
     *
     * @return True if no entry with the search property is available, false otherwise
     */
    @Override
    public boolean taskCheck() {
        // Clearing first empties the list the panel may still hold, before the new list is
        // assigned below.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            // The previous results are replaced, not merged, so each run reflects only the current
            // query.
            concernedEntries = controller.checkMissingDateInFeature();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            // Offline and IO failures also show a footer message, while the rights and statement
            // failures above are only logged.
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
        // Only reached when the query succeeded, so concernedEntries holds the current results.
        return concernedEntries.isEmpty();
    }

    /**
     * Return a new {@link FeatureDateFailedRow}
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
        // Rows are bound to the panel kept by the superclass, not to one passed in, so every row
        // of this task reports to the same panel.
        return new FeatureDateFailedRow(controller, super.plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }
}
