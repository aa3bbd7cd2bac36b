/*
 * Provides an ID and database-number combo that links a plan description to an ACPP entry, with an
 * EntryProxy around a single-mode ACPP mask. Once the base input is built, an item listener on the
 * combo enables the plan description's feature field when a non-empty item is selected. It
 * disables the field when the selected item is null or has an empty string form.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryACPP;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryPlanDescription;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryPlanDescription;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.EntryProxy;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputIdDbnrField;

import java.awt.event.ItemEvent;

/**
 * Input element linking an ACPP entry to the plan description. The feature field of the plan
 * description is enabled as soon as an ACPP entry is selected.
 *
 */
public class EBFeatureInPlanDescription extends InputIdDbnrField {

    private EBEntryPlanDescription ebEntryPlanDescription;

    public EBFeatureInPlanDescription(EBEntryPlanDescription ebEntryPlanDescription, EBQueryManager manager) {
        super(EBPlanDescriptionManager.ACPP_ID, EBPlanDescriptionManager.ACPP_DATABASE_NUMBER, manager.getAcppManager(),
                new EntryProxy(new EBEntryACPP(GeneralInputMaskMode.SINGLE), ebEntryPlanDescription));
        setGridX(2);
        setSidebar(EBSidebarRegistryPlanDescription.ACPP_ID);
        this.ebEntryPlanDescription = ebEntryPlanDescription;
    }

    @Override
    protected void createFieldInput() {
        super.createFieldInput();
        combo.addItemListener(e -> {
            // Deselect events are ignored, so the feature field changes state only when a new item
            // is selected.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ebEntryPlanDescription.getFeature()
                        .setEnabled(combo.getSelectedItem() != null && !combo.getSelectedItem().toString().isEmpty());
            }
        });
    }
}
