/*
 * Chooses a finding's material from a hierarchical combo box with a search field, which is built
 * on the first request and reused afterwards. Focus changes on that combo are forwarded to this
 * element's own focus handling. The element counts as mandatory only while it is enabled.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFinding;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBox;
import de.fentalia.vetmed.xbook.api.framework.swing.component.HierarchicComboBoxWithSearchField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputHierarchicComboBoxWithSearchField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class EBInputMaterial extends InputHierarchicComboBoxWithSearchField {

    private final int COMBO_HEIGHT = 30;

    public EBInputMaterial() {
	super(EBFindingManager.MATERIAL);
	setGridY(3);
	setComboHeight(COMBO_HEIGHT);
	setSidebar(new EBSidebarEntryFinding(EBFindingManager.MATERIAL, Loc.get("SIDEBAR_ENTRY_FINDING>MATERIAL")));
	create();
    }

    @Override
    public boolean isMandatory() {
	// A disabled field never reports itself as mandatory, even when its column is mandatory.
	return isEnabled && super.isMandatory();
    }

    @Override
    public HierarchicComboBox getDynamicComboBox(boolean orderByValue, String[] labels) {
	// Built only once: later calls return the same instance, so listeners are not added twice and
	// its boxes enter allComboBoxes a single time. The orderByValue and labels passed in later
	// calls are ignored.
	if (dynamicComboBox == null) {
	    dynamicComboBox = new HierarchicComboBoxWithSearchField(apiControllerAccess, columnType, orderByValue, labels);
	    dynamicComboBox.setComboHeight(comboHeight);

	    dynamicComboBox.addFocusListener(new FocusAdapter() {
		@Override
		public void focusLost(FocusEvent e) {
		    // Routes the combo's focus events into this element, so its focus-loss and focus-gain
		    // handling run for the inner combo too.
		    actionOnFocusLost();
		}

		@Override
		public void focusGained(FocusEvent e) {
		    actionOnFocusGain();
		}
	    });

	    dynamicComboBox.setSidebar(new EBSidebarEntryFinding(EBFindingManager.MATERIAL, Loc.get("SIDEBAR_ENTRY_FINDING>MATERIAL")));
	    dynamicComboBox.setNumberOfAlwaysDisplayedBoxes(getNumberOfAlwaysDisplayedBoxes());
	    allComboBoxes.addAll(dynamicComboBox.getAllBoxes());
	}
	return dynamicComboBox;
    }
}
