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
 * Searches for features with too long description values.
 *
 */
public class FeatureDescriptionTask extends AbstractPlausibilityTaskHashMap<EBController, Key, Key> {
    private static final Logger logger = LoggerFactory.getLogger(FeatureDescriptionTask.class);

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
    public FeatureDescriptionTask(EBController controller,
            AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanelCheck) {
        // Title and message are localized keys looked up when the task is constructed.
        super(controller, plausibilityCheckPanelCheck, Loc.get("DESCRIPTION_VALUE_LENGTH"),
                Loc.get("DESCRIPTION_VALUE_LENGTH_MESSAGE"));
    }

    /**
     * Checks for entries with to long description value and save the results
     *
     * @return True if no entry with the search property is available, false otherwise
     */
    @Override
    public boolean taskCheck() {
        // Empties the old result list before the new one is assigned, so a holder of the old
        // reference sees it cleared.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            // The list from the controller replaces the previous results entirely.
            concernedEntries = controller.checkDescriptionInFeatureLength();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            // Offline and IO failures are shown in the footer too; the other exceptions are only
            // logged.
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
        // If the query threw, the check has already failed above; here the list holds the new
        // results.
        return concernedEntries.isEmpty();
    }

    /**
     * Return a new {@link FeatureDescriptionFailedRow}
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
        // Each failed row reuses the panel stored in the superclass, so all rows report to this
        // task's panel.
        return new FeatureDescriptionFailedRow(controller, super.plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }

}
