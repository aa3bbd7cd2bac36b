/*
 * Finds findings that still refer to a deleted position-in-profile ID and builds the rows that
 * list them. taskCheck sets concernedEntries from the controller's checkForWrongPositionInProfile
 * query and returns whether that result is empty. getFailedRow wraps a value and its keys in a
 * PositionInProfileFailedRow tied to this task's panel.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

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
 * A task checking for findings that still use deleted position in profile
 * IDs.
 *
 * It uses {@link EBController#checkForWrongPositionInProfile()} to find them.
 */
public class PositionInProfileTask
        extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

    private static final Logger logger = LoggerFactory.getLogger(
            PositionInProfileTask.class);

    /**
     * Create a new plausibility check for deleted position in profile IDs
     * that are still in use.
     *
     * @param controller  the controller
     * @param plausiCheck the panel for which the task should be executed
     */
    public PositionInProfileTask(EBController controller,
                                 AbstractPlausibilityCheckPanel plausiCheck) {
        // The name is HTML with a line break: a localized heading, then finding → position in
        // profile, naming the entry type and the field checked. The message key is the one all
        // four deleted-ID tasks share.
        super(controller, plausiCheck,
                "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> "
                        + Loc.get("FINDING") + " → " + Loc.get("POSITION_PROFILE") + "</html>",
                Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        // Empties the previous run's results before querying. The null test handles a field that
        // has never been assigned.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }

        try {
            // The controller's returned collection becomes the new value of the field, replacing
            // the cleared one.
            concernedEntries
                    = controller.checkForWrongPositionInProfile();
        } catch (NotLoggedInException | StatementNotExecutedException |
                 NoRightException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }

        // True means nothing was found, with a null or empty result. False means at least one
        // finding still uses a deleted position-in-profile ID.
        return concernedEntries == null || concernedEntries.isEmpty();
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(
            EBController controller, String taskName, String errorMessage,
            String duplicatedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {
        // Passes the plausiCheck field, since no panel is among the parameters, so a click in the
        // row re-runs this panel's check.
        return new PositionInProfileFailedRow(
                controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }

}
