/*
 * Picks a photo's motive type and, whenever the selection changes, enables or disables the photo
 * entry's linked acpp, feature, finding and plan description fields to match. Each id from "1" to
 * "4" selects a fixed pattern. Multi-edit disables all four linked fields, and any other id,
 * including no selection, does the same. Disabling a linked field also clears it, and a change is
 * applied only when it differs from the state cached in this class.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryPhoto;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;

public class EBInputMotiveType extends InputComboIdSearchBox {

    private final EBEntryPhoto entryPhoto;

    public static final String MOTIVE_BEFUNDFOTO = "1";
    public static final String MOTIVE_UEBERSICHTSFOTO = "2";
    public static final String MOTIVE_ARBEITSFOTO = "3";
    public static final String MOTIVE_FUNDFOTO = "4";

    /**
     * Cached enable states of the linked fields; they start false, so a first request to disable a
     * field changes nothing on it.
     */
    private boolean enabledAcpp = false;
    private boolean enabledFeature = false;
    private boolean enabledFinding = false;
    private boolean enabledPlanDescription = false;

    public EBInputMotiveType(EBEntryPhoto entryPhoto) {
	super(EBPhotoManager.MOTIVE_TYPE);
	// The listener is added before entryPhoto is assigned, and setLinkedFieldsEnabled returns
	// early while entryPhoto is still null.
	combo.addActionListener(e -> setLinkedFieldsEnabled());
	setAddEmptyEntry(true);
	setSidebar(entryPhoto.getCustomSidebar(EBPhotoManager.MOTIVE_TYPE, Loc.get("SIDEBAR_ENTRY_PHOTO>MOTIVE_TYPE")));
	this.entryPhoto = entryPhoto;
	create();
    }

    public void setLinkedFieldsEnabled() {
	// Does nothing until the photo entry and all four linked fields exist.
	if (entryPhoto == null || entryPhoto.getPlanDescription() == null || entryPhoto.getAcpp() == null || entryPhoto.getFeature() == null
		|| entryPhoto.getFinding() == null) {
	    return;
	}
	// A null selection becomes "" because a switch on a null String would throw; the empty string
	// falls through to the default case.
	final String selectedId = (getSelectedId() == null ? "" : getSelectedId());

	if (isMultiEdit()) {
	    setAcppEnabled(false);
	    setFeatureEnabled(false);
	    setFindingEnabled(false);
	    setPlanDescriptionEnabled(false);
	} else {
	    switch (selectedId) {
	    case MOTIVE_BEFUNDFOTO:
		setAcppEnabled(false);
		setFeatureEnabled(true);
		setFindingEnabled(false);
		setPlanDescriptionEnabled(false);
		break;
	    case MOTIVE_UEBERSICHTSFOTO:
		setAcppEnabled(false);
		setFeatureEnabled(true);
		setFindingEnabled(false);
		setPlanDescriptionEnabled(false);
		break;
	    case MOTIVE_ARBEITSFOTO:
		// Fields that already hold data stay enabled and the others are locked. With only the
		// feature filled, the feature stays enabled while acpp and finding are disabled and
		// cleared; with none filled, all three are enabled.
		final boolean dataFound = entryPhoto.getAcpp().hasData() || entryPhoto.getFeature().hasData() || entryPhoto.getFinding().hasData();
		setAcppEnabled(!dataFound || entryPhoto.getAcpp().hasData());
		setFeatureEnabled(!dataFound || entryPhoto.getFeature().hasData());
		setFindingEnabled(!dataFound || entryPhoto.getFinding().hasData());
		setPlanDescriptionEnabled(false);
		break;
	    case MOTIVE_FUNDFOTO:
		setAcppEnabled(false);
		setFeatureEnabled(false);
		setFindingEnabled(true);
		setPlanDescriptionEnabled(false);
		break;
	    default:
		setAcppEnabled(false);
		setFindingEnabled(false);
		setFeatureEnabled(false);
		setPlanDescriptionEnabled(false);
		break;
	    }
	}
    }

    private void setAcppEnabled(boolean state) {
	// Skips both clear and setEnabled when the cached state already matches; the three setters
	// below follow the same rule.
	if (enabledAcpp != state) {
	    if (!state) {
		entryPhoto.getAcpp().clear();
	    }
	    entryPhoto.getAcpp().setEnabled(state);
	    enabledAcpp = state;
	}
    }

    private void setFeatureEnabled(boolean state) {
	if (enabledFeature != state) {
	    if (!state) {
		entryPhoto.getFeature().clear();
	    }
	    entryPhoto.getFeature().setEnabled(state);
	    enabledFeature = state;
	}
    }

    private void setFindingEnabled(boolean state) {
	if (enabledFinding != state) {
	    if (!state) {
		entryPhoto.getFinding().clear();
	    }
	    entryPhoto.getFinding().setEnabled(state);
	    enabledFinding = state;
	}
    }

    private void setPlanDescriptionEnabled(boolean state) {
	if (enabledPlanDescription != state) {
	    if (!state) {
		entryPhoto.getPlanDescription().clear();
	    }
	    entryPhoto.getPlanDescription().setEnabled(state);
	    enabledPlanDescription = state;
	}
    }
}
