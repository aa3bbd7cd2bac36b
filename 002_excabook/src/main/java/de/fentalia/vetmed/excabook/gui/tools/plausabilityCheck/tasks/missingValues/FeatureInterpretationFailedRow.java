/*
 * Row for the missing-interpretation check that names one entry by ID and database number and
 * opens it when clicked. The constructor passes the controller's abstract input unit manager, the
 * task name and message, the duplicated entry and the key list to the single-entry base. The
 * displayed text is built from the inherited concernedEntry. A click loads the entry by key
 * through the controller, logging failures and showing the offline notice for connection or I/O
 * errors.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntrySingle;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureInterpretationFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFeatureManager, Key, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureInterpretationFailedRow.class);

    public FeatureInterpretationFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {

        // Unlike the excavation rows, the entry and the key list are forwarded as given rather
        // than replaced by null.
        super(controller, plausiCheck, controller.getLocalManager().getAbstractInputUnitManager(), taskName, errorMessage, duplicatedEntry, concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // Wraps the two key parts in localized labels. For a key with ID 12 and database ID 3, the
        // result is "<ID label>: 12, <DBNUMBER label>: 3". concernedEntry must be non-null here,
        // or the getID call throws a NullPointerException.
        return Loc.get("ID") + ": " + concernedEntry.getID() + ", " + Loc.get("DBNUMBER") + ": " + concernedEntry.getDBID();
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {

        try {
            // Loads the clicked key through the inherited manager.
            controller.loadAndDisplayEntry(manager, key, true);
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Connection and I/O failures add the offline footer notice. Other failures are only
            // logged.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }

    }

}
