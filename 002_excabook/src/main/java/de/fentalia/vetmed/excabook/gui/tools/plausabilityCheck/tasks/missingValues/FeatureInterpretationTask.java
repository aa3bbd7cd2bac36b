/*
 * Plausibility task that collects the entries that lack an interpretation and passes only when
 * none are found. taskCheck empties the inherited concernedEntries list and replaces it with the
 * controller's result. Any caught error makes it return false. getFailedRow builds a
 * FeatureInterpretationFailedRow from the duplicated entry and the key list it is given.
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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskHashMap;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureInterpretationTask extends AbstractPlausibilityTaskHashMap<EBController, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureInterpretationTask.class);

    public FeatureInterpretationTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, Loc.get("MISSING_INTERPRETATION_VALUE"), Loc.get("MISSING_INTERPRETATION_VALUE_MESSAGE"));

    }

    @Override
    public boolean taskCheck() {

        // The old list is emptied in place before the field is reassigned, so any other holder of
        // that same list also sees it empty. The null test covers the case where no list has been
        // set yet.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {

            // If this call throws, concernedEntries keeps the old list, which was already emptied
            // above.
            concernedEntries = controller.checkMissingInterpretation();

        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            // These errors are logged and the check fails.
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Connection or I/O failures additionally show the localized offline notice in the
            // footer.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
        // An empty result returns true. A result holding two keys, for example, returns false.
        return concernedEntries.isEmpty();
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {

        // The duplicated entry and the key list pass through to the row unchanged.
        return new FeatureInterpretationFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }

}
