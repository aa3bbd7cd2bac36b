/*
 * Renders one duplicated location description as a row. The header names the
 * LocationDescriptionEntry's location and land parcel, and each Key below it is an openable entry.
 * The constructor binds the row to the controller's location description manager. A click loads
 * the chosen key through that manager and then calls runPlausibilityCheck on the owning panel, so
 * results are recomputed after the entry is opened.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.LocationDescriptionEntry;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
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
 * Extends {@link AbstractPlausibilityRowFailedEntry}. Custom rendering for
 * {@link LocationDescriptionEntry}.
 */
public class LocationDescriptionValuesFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBLocationDescriptionManager,
                                                           LocationDescriptionEntry, Key> {

    /**
     * The logger is shared by all instances and used only in the click handler's catch blocks.
     */
    private static final Logger logger = LoggerFactory.getLogger(LocationDescriptionValuesFailedRow.class);

    public LocationDescriptionValuesFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck,
            String taskName, String errorMessage, LocationDescriptionEntry duplicatedEntry,
            ArrayList<Key> concernedKeys) throws NotLoggedInException {

        // The location description manager given to the superclass becomes the manager field that
        // the click handler passes to loadAndDisplayEntry. The constructor declares
        // NotLoggedInException, so whoever builds the row has to handle or propagate it.
        super(controller, controller.getLocalManager().getLocationDescriptionManager(),
                plausiCheck, taskName, errorMessage, duplicatedEntry,
                concernedKeys);
    }

    /**
     * Example: location "A" and parcel "17" give the LOCATION label, ": A, ", the LAND_PARCEL
     * label and ": 17". Both values are joined by string concatenation, so a null value shows as
     * "null" rather than throwing.
     */
    @Override
    protected String getConcernedValueRepresentation() {
        return Loc.get("LOCATION") + ": " + concernedEntry.getLocation() + ", " + Loc.get("LAND_PARCEL") + ": "
                + concernedEntry.getParcel();
    }

    /**
     * The entry is loaded before the check is rerun, so an exception from loading skips the rerun.
     * NotConnectedException and IOException also show the offline notice in the footer, while the
     * remaining caught exceptions are only logged.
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
