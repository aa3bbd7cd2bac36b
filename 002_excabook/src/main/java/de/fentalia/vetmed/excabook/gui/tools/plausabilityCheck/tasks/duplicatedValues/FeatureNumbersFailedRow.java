/*
 * Renders one duplicated feature number as a row. The header shows the FeatureACCPEntry's feature
 * number and the ID/DBID of its acpp key, and each listed Key is an openable entry. A click loads
 * that key through the manager given to the superclass and then calls runPlausibilityCheck on the
 * owning panel. The row and the panel therefore work together: the row opens the entry and the
 * panel re-evaluates every task.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.FeatureACCPEntry;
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
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntryMultiple;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends {@link AbstractPlausibilityRowFailedEntry}. Custom rendering for duplicated
 * featureNumber values.
 */
public class FeatureNumbersFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFeatureManager, FeatureACCPEntry, Key> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureNumbersFailedRow.class);

    public FeatureNumbersFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck,
            String taskName, String errorMessage, FeatureACCPEntry concernedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {
        // The manager comes from getAbstractInputUnitManager on the local manager, and it is the
        // one the click handler uses to load keys. NotLoggedInException is declared so that
        // FeatureNumbersTask.getFailedRow can pass it on.
        super(controller, controller.getLocalManager().getAbstractInputUnitManager(), plausiCheck,
                taskName, errorMessage, concernedEntry, concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        return Loc.get("FEATURE_NUMBER") + ": " + concernedEntry.getFeatureNumber() + ", " + Loc.get("LOCATION")
                + ": " + concernedEntry.getAcppKey().getID() + "/" + concernedEntry.getAcppKey().getDBID();
    }

    /**
     * The load comes before the rerun, so a failed load skips the rerun. Connection and IO errors
     * also show the offline notice, while the others are only logged.
     */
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
