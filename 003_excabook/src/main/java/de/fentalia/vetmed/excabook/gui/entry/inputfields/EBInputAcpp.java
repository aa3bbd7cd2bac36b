package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryFeature;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputIdDbnrField;

import java.awt.event.ItemListener;

/**
 * The ACPP (area, cut, planum, profile) of a feature, stored as ID and database number of the
 * ACPP entry. The feature mask shows it in two layouts: the choice of the ACPP entry, and the
 * parts of the chosen ACPP.
 */
public abstract class EBInputAcpp extends InputIdDbnrField {

    public EBInputAcpp(EBQueryManager manager, AbstractEntry targetEntry) {
        // ID and database number together make up the key of the chosen ACPP entry, whose choices
        // come from the ACPP manager.
        super(EBFeatureManager.ACPP_ID, EBFeatureManager.ACPP_DATABASE_NUMBER, manager.getAcppManager(), targetEntry);
        setSidebar(EBSidebarRegistryFeature.ACPP);
        setGridX(2);
    }

    /**
     * Tells the listener about every change of the chosen ACPP entry.
     */
    void addSelectionListener(ItemListener listener) {
        // A combo box calls an ItemListener for the deselection of the old item as well as for the
        // selection of the new one, so one change can reach the listener twice.
        combo.addItemListener(listener);
    }
}
