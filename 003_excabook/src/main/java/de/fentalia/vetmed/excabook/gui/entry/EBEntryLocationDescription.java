/*
 * Builds the location description mask as one section and ties it to its table, its manager and
 * the project-data sub-navigation. composeSections stores the local query manager and the location
 * and parcel fields, because checkBeforeSaving needs all three. After the inherited checks pass,
 * it asks the location description manager whether the pair of location and parcel values is
 * already in use; if it is, both fields are marked, a footer warning is shown and saving stops. A
 * NotLoggedInException while building is logged, and the mask keeps the fields built so far.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputLocation;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryLocationDescription;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry mask for a location description (land parcel) of an activity: the place, the parcel
 * number and the owner. Place and parcel number together may be used only once per activity.
 */
public class EBEntryLocationDescription extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryLocationDescription.class);

    /**
     * Both fields are kept for the duplicate check in checkBeforeSaving.
     */
    private EBInputLocation location;
    private InputTextField parcel;
    /**
     * Set at the start of composeSections and read by checkBeforeSaving.
     */
    private EBQueryManager manager;

    public EBEntryLocationDescription(GeneralInputMaskMode m) {
        super(m);
    }

    public EBEntryLocationDescription(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        try {
            // Stored before any field is built.
            manager = ((EBController) mainFrame.getController()).getLocalManager();
            ArrayList<AbstractInputElement> section = new ArrayList<>();

            location = new EBInputLocation();
            section.add(location);

            parcel = new InputTextField(EBLocationDescriptionManager.PARCEL);
            parcel.setSidebar(EBSidebarRegistryLocationDescription.PARCEL);
            section.add(parcel);

            InputTextField owner = new InputTextField(EBLocationDescriptionManager.OWNER);
            owner.setSidebar(EBSidebarRegistryLocationDescription.OWNER);
            section.add(owner);

            // The only section of this mask; it is added with the false flag and nothing is nested
            // under it.
            addSection(Loc.get("LOCATION_DESCRIPTION"), section, false);
        } catch (NotLoggedInException e) {
            logger.error("Exception", e);
        }
    }

    @Override
    protected boolean checkBeforeSaving() {
        // The inherited checks run first; if any of them fails, the pair is not checked.
        if (!super.checkBeforeSaving()) {
            return false;
        }
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        // Location comes first and parcel second, each as its string representation with its
        // column type.
        toCheck.add(new DataColumn(location.getStringRepresentation(), location.getColumnType()));
        toCheck.add(new DataColumn(parcel.getStringRepresentation(), parcel.getColumnType()));
        if (isCombinationInUse(manager.getLocationDescriptionManager(), toCheck)) {
            // Both fields are marked, since it is the pair that clashes, not either value alone.
            location.setErrorStyle();
            parcel.setErrorStyle();
            Footer.displayWarning(Loc.get("COMBINATION_OF_LOCATION_AND_PARCEL_ALREADY_EXISTS_IN_DATABASE"));
            return false;
        }
        return true;
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // The cast relies on an EBController; the location description manager comes from its
        // local manager.
        return ((EBController) mainFrame.getController()).getLocalManager().getLocationDescriptionManager();
    }

    @Override
    public EBEntryLocationDescription copy(EntryDataSet data) {
        // Keeps the general mode of this mask.
        return new EBEntryLocationDescription(generalMode, data);
    }

    @Override
    public String getTableName() {
        return EBLocationDescriptionManager.TABLENAME_LOCATION_DESCRIPTION;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // The mask belongs to the project-data element of the sub-navigation, since it has no
        // element of its own.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.PROJECTDATA);
    }
}
