/*
 * Provides the input on a finding entry that links it to a feature, with search over feature and
 * ACPP columns. After each add, remove or clear, it enables the finding's planum and profile
 * position fields only when the linked feature has planum or profile data. A field that becomes
 * disabled is also cleared. It lists those two fields and their own dependents as fields that
 * depend on it, and builds its export through the feature export helper.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields.crossedLinkedEntry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryFinding;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFinding;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;

import java.util.ArrayList;

public class EBInputCrossedLinkedEntriesMultiFeatureInFinding extends InputCrossedLinkedEntriesMulti {
	private final EBEntryFinding entryFinding;

	public EBInputCrossedLinkedEntriesMultiFeatureInFinding(EBEntryFinding entry, EBQueryManager manager) {
		super(entry, manager.getAbstractInputUnitManager(), manager.getCrossLinkedFeatureFindingManager(), true);
		setSidebar(new EBSidebarEntryFinding(Loc.get("FEATURE_DESCRIPTION"),
				Loc.get("SIDEBAR_ENTRY_FINDING>FEATURE")));
		setSearchPanel(new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN,
				EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN,
				EBFeatureManager.BRIEF_DESCRIPTION));
		this.entryFinding = entry;
		// At most one feature can be linked, which is why setEnablePositionFields only inspects
		// the first list element.
		setMaxItemsAllowed(1);
		setGridX(2);
	}

	@Override
	protected void addSingleRow(Key key) {
		super.addSingleRow(key);
		setEnablePositionFields();
	}

	@Override
	protected void removeSelectedItems() {
		super.removeSelectedItems();
		setEnablePositionFields();
	}

	@Override
	public void clear() {
		super.clear();
		setEnablePositionFields();
	}

	private void setEnablePositionFields() {
		// With no linked feature, both position fields are disabled and cleared, so no stale
		// position remains.
		if (this.listModel.isEmpty()) {
			entryFinding.getPositionPlanum().setEnabled(false);
			entryFinding.getPositionPlanum().clear();
			entryFinding.getPositionProfile().setEnabled(false);
			entryFinding.getPositionProfile().clear();
		} else {
			// Every row overwrites the enabled state, so when there are several rows the last one
			// decides.
			for (ExportRow row : this.listModel.firstElement().getEntries().values()) {
				final ExportColumn colPlanum = row.get(EBACPPManager.PLANUM_EXTERN);
				// A missing column or an empty string both count as absent. For example, planum
				// "2" with an empty profile enables planum, and clears and disables profile.
				boolean bPlanum = colPlanum != null && !colPlanum.getStringData().isEmpty();
				if (!bPlanum) {
					entryFinding.getPositionPlanum().clear();
				}
				entryFinding.getPositionPlanum().setEnabled(bPlanum);
				final ExportColumn colProfile = row.get(EBACPPManager.PROFILE_EXTERN);
				boolean bProfile = colProfile != null && !colProfile.getStringData().isEmpty();
				if (!bProfile) {
					entryFinding.getPositionProfile().clear();
				}
				entryFinding.getPositionProfile().setEnabled(bProfile);
			}
		}
	}

	@Override
	protected ExportResult getCustomizedExportResult(ExportResult export) {
		return EBExportResultHelper.getFeatureExportResult(export);
	}

	@Override
	public ArrayList<AbstractInputElement> getDirectDependInputFields() {
		// The two position fields and everything that depends on them are added after the base
		// dependents. Code acting on this field's dependents therefore also reaches the positions.
		ArrayList<AbstractInputElement> list = super.getDirectDependInputFields();
		AbstractInputElement planum = ((EBEntryFinding) this.entry).getPositionPlanum();
		list.add(planum);
		list.addAll(planum.getDirectDependInputFields());
		AbstractInputElement profile = ((EBEntryFinding) this.entry).getPositionProfile();
		list.add(profile);
		list.addAll(profile.getDirectDependInputFields());
		return list;
	}
}
