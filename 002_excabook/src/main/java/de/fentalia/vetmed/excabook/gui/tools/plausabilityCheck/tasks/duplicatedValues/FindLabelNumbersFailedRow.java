/*
 * Renders one duplicated find label number, held as a String, together with the Keys of the
 * finding entries that share it. The constructor binds the row to the controller's finding
 * manager. A click on a key loads that finding through this manager and then reruns the owning
 * panel's plausibility check, so the list is built again after the user has looked at or edited
 * the entry.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntryMultiple;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends {@link AbstractPlausibilityRowFailedEntry}. Custom rendering of failed
 * {@link FindLabelNumbersTask}
 */
public class FindLabelNumbersFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFindingManager, String, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FindLabelNumbersFailedRow.class);

    public FindLabelNumbersFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck,
            String taskName, String errorMessage, String duplicatedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {
        // The finding manager passed here is stored as the inherited manager used by the click
        // handler. NotLoggedInException is declared so FindLabelNumbersTask.getFailedRow can
        // propagate it.
        super(controller, controller.getLocalManager().getFindingManager(), plausiCheck, taskName, errorMessage,
                duplicatedEntry,
                concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        return concernedEntry;
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            controller.loadAndDisplayEntry(manager, key, true);
            plausiCheck.runPlausibilityCheck();
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
            logger.error("Exception", e);
            // TODO open error message
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }
}
