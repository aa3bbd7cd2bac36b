/*
 * Selects a place through a six-level hierarchy of combo boxes labelled from country down to
 * bounds, placed at grid row 5 and excluded from multi-edit. Clearing resets the selection to the
 * fixed value "2". Input is valid only when every box has a non-empty selection.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryLocationDescription;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputHierarchicComboBox;

public class EBInputLocation extends InputHierarchicComboBox {

    private final static String[] labelsPlace = { Loc.get("COUNTRY"), Loc.get("STATE"), Loc.get("PROVINCE"), Loc.get("COUNTY"), Loc.get("PARISH"), Loc.get("BOUNDS") };

    public EBInputLocation() {
	super(EBLocationDescriptionManager.LOCATION);
	setGridY(5);

	setLabels(labelsPlace);
	setSidebar(new EBSidebarEntryLocationDescription(EBLocationDescriptionManager.LOCATION, Loc.get("SIDEBAR_ENTRY_LOCATIONDESCRIPTION>LOCATION")));
	columnType.setMultiEditAllowed(false);
    }

    @Override
    public void clear() {
	super.clear();
	// After the base clear, the selection is set to the value "2" rather than left empty.
	setSelectedValue("2");
    }

    @Override
    public boolean isValidInput() {

	// One null or empty box, at any level, makes the whole input invalid.
	for (final HierarchicComboBox.Box box : dynamicComboBox.getAllBoxes()) {
	    if (box.getSelectedItem() == null || box.getSelectedItem().toString().isEmpty()) {
		return false;
	    }
	}

	return true;
    }

}
