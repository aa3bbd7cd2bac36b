/*
 * Finds feature entries whose location reference points to a deleted id and reports them as a
 * failed plausibility row. Each run of taskCheck replaces the inherited concernedEntries list with
 * the keys returned by the controller and passes only when that list is empty or null.
 * getFailedRow wraps the keys in a FeatureLocationFailedRow, which loads the entries through the
 * local input unit manager.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedList;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskList;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task, which checks the plausibility of {@link Key}s in the database.
 */
public class FeatureLocationTask extends AbstractPlausibilityTaskList<EBController, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureLocationTask.class);

    /**
     * Create a task for plausibility check of deleted ids that are still in use in the database.
     *
     * @param controller current controller
     * @param plausiCheck current plausibility check panel
     */
    public FeatureLocationTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        // This builds a two-line HTML title, with the heading above and the feature → location
        // path below. The second string is the message shown to the user.
        super(controller, plausiCheck, "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("FEATURE") + " \u2192 " + Loc.get("LOCATION") + "</html>", Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        // Clears the previous result so stale keys do not linger in the old list.
        if(concernedEntries != null){
            concernedEntries.clear();
        }
        // When any listed exception occurs, no new list is assigned. The outcome then rests on the
        // cleared list or on null, and both count as passed.
        try {
            concernedEntries = controller.checkForDeletedLocationInFeature();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException ex) {
            logger.error("Exception", ex);
        } catch (NotConnectedException | IOException ex) {
            // The offline notice is shown only for connection and IO failures.
            logger.error("Exception", ex);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
        // An empty result means no feature refers to a deleted location.
        return concernedEntries == null || concernedEntries.isEmpty();
    }

    @Override
    public AbstractPlausibilityRowFailedList<EBController, Key> getFailedRow(EBController controller, String taskName, String errorMessage, List<Key> concernedEntries) throws NotLoggedInException {
        // The duplicatedEntry argument is not used by FeatureLocationFailedRow. The controller and
        // keys come from this method's parameters, which shadow the inherited fields.
        return new FeatureLocationFailedRow(controller, plausiCheck, taskName, errorMessage, "TestText", concernedEntries);
    }

}
