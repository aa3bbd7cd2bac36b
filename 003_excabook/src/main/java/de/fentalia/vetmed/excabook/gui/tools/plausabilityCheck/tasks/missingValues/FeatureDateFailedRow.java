package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.missingValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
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

/**
 * Extension of the {@link AbstractPlausibilityRowFailedEntrySingle} A feature without date value represented by its system and excavation
 * id.
 *
 */
public class FeatureDateFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFeatureManager, Key, Key> {
    /**
     * One logger per row class, used only for failures while opening an entry.
     */
    private static final Logger logger = LoggerFactory.getLogger(FeatureDateFailedRow.class);

    /**
     * Main constructor
     *
     * @param controller The {@link EBController} of the current session
     * @param plausibilityCheckPanel The
     *            {@link de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel} for this
     *            kind of row
     * @param taskName The title of this row, thus the task name
     * @param errorMessage The informative error
     * @param duplicatedEntry The {@link Key} of the concerned entry
     * @param concernedKeys The reference {@link Key Keys} to other entries
     * @throws NotLoggedInException In case of the user is not logged in to the database.
     */
    public FeatureDateFailedRow(EBController controller, AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanel,
            String taskName, String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
        // The manager passed up is the input unit manager cast to EBFeatureManager; if the local
        // manager ever returns a different manager type, this cast throws ClassCastException at
        // construction time.
        super(controller, plausibilityCheckPanel, controller.getLocalManager().getAbstractInputUnitManager(), taskName,
                errorMessage, duplicatedEntry, concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // Shows the entry by its ID and its database number, joined as "ID: x, DBNUMBER: y" with
        // both labels localized.
        return Loc.get("ID") + ": " + concernedEntry.getID() + ", " + Loc.get("DBNUMBER") + ": " + concernedEntry.getDBID();
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            // The row's manager is used so the entry is loaded through the feature manager,
            // matching the kind of key listed in this row.
            controller.loadAndDisplayEntry(manager, key, true);
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
                | EntriesException e) {
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }
}
