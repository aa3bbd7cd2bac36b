/*
 * Plausibility-check task that flags entries with no date value. taskCheck asks the controller for
 * the affected entries and keeps them in concernedEntries, and the check passes only when none
 * come back. getFailedRow wraps one such entry and its concerned keys in a FindingDateFailedRow
 * for the check panel.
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

public class FindingDateTask extends AbstractPlausibilityTaskHashMap<EBController, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FindingDateTask.class);

    public FindingDateTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
        super(controller, plausiCheck, Loc.get("MISSING_DATE_VALUE"), Loc.get("MISSING_DATE_VALUE_MESSAGE"));
    }

    @Override
    public boolean taskCheck() {
        // Old results are emptied first. If the controller call then throws, no stale entries from
        // an earlier run are left in concernedEntries.
        if (concernedEntries != null) {
            concernedEntries.clear();
        }
        try {
            concernedEntries = controller.checkForMissingDateValues();
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            return false;
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
            return false;
        }
        // True means the controller found no entry that lacks a date.
        return concernedEntries.isEmpty();
    }

    @Override
    public AbstractPlausibilityRowFailedEntry<EBController, Key, Key> getFailedRow(EBController controller, String taskName, String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
        return new FindingDateFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
    }

}
