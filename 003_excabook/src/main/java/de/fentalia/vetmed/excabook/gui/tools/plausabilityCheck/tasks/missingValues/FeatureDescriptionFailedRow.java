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
 * Extension of the {@link AbstractPlausibilityRowFailedEntrySingle} A feature with too long description value represented by its system
 * and excavation id.
 *
 */
public class FeatureDescriptionFailedRow extends AbstractPlausibilityRowFailedEntrySingle<EBController, EBFeatureManager, Key, Key> {

    /**
     * Logger used only when opening an entry fails.
     */
    private static final Logger logger = LoggerFactory.getLogger(FeatureDescriptionFailedRow.class);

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
    public FeatureDescriptionFailedRow(EBController controller, AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanel,
            String taskName, String errorMessage, Key duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
        // The manager passed up is the input unit manager cast to EBFeatureManager; a different
        // manager type there makes construction throw ClassCastException.
        super(controller, plausibilityCheckPanel, controller.getLocalManager().getAbstractInputUnitManager(), taskName,
                errorMessage, duplicatedEntry, concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        // Labels the entry as "ID: x, DBNUMBER: y", with both labels localized.
        return Loc.get("ID") + ": " + concernedEntry.getID() + ", " + Loc.get("DBNUMBER") + ": " + concernedEntry.getDBID();
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            // Opens the clicked entry through the feature manager held by this row.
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
