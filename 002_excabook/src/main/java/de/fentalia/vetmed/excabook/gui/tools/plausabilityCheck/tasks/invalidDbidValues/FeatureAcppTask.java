/*
 * Checks for feature entries that still point to deleted location ids and lists them as a failed
 * plausibility row. taskCheck stores the keys returned by the controller in the inherited
 * concernedEntries list. getFailedRow hands those keys to a FeatureAcppFailedRow, which opens the
 * entries through the local input unit manager.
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
public class FeatureAcppTask extends AbstractPlausibilityTaskList<EBController, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureAcppTask.class);

    /**
     * Create a task for plausibility check of deleted ids that are still in use in the database.
     *
     * @param controller current controller
     * @param plausiCheck current plausibility check panel
     */
    public FeatureAcppTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("FEATURE") + " \u2192 " + Loc.get("ACPP") + "</html>", Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        // Empties the keys from an earlier run before the query result replaces the reference.
        if(concernedEntries != null){
            concernedEntries.clear();
        }
        // If the query throws, concernedEntries keeps the emptied earlier list or stays null, so
        // the check returns true.
        try {
            concernedEntries = controller.checkForDeletedACPPInFeature();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException ex) {
            logger.error("Exception", ex);
        } catch (NotConnectedException | IOException ex) {
            logger.error("Exception", ex);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
        // True when no key was found. False as soon as at least one feature still uses a deleted
        // ACPP id.
        return concernedEntries == null || concernedEntries.isEmpty();
    }

    @Override
    public AbstractPlausibilityRowFailedList<EBController, Key> getFailedRow(EBController controller, String taskName, String errorMessage, List<Key> concernedEntries) throws NotLoggedInException {
        // FeatureAcppFailedRow ignores the "TestText" argument. The panel passed on is the one
        // stored on this task.
        return new FeatureAcppFailedRow(controller, plausiCheck, taskName, errorMessage, "TestText", concernedEntries);
    }

}
