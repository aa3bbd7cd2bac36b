/*
 * Provides the multi-select input for a drawing sheet's plan content, whose choices come from the
 * code table for its column. Whenever the selected list changes, it toggles two other parts of the
 * drawing-sheet entry: "Befundplan" enables the feature part and disables the ACPP part, and any
 * other selection does the reverse. The field also refuses to combine "Befundplan" with other
 * values. It reloads its options when a "drawing_sheets" value event arrives.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryDrawingSheets;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryDrawingSheet;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.event.ValueEventListener;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBox;

import java.util.ArrayList;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBInputPlanContentField extends InputMultiComboTextBox implements ValueEventListener {
	private static final Logger logger = LoggerFactory.getLogger(EBInputPlanContentField.class);

	private final EBEntryDrawingSheets entryDrawingSheets;

	public EBInputPlanContentField(EBEntryDrawingSheets entryDrawingSheets) {
		super(EBPlanContentDrawingSheetManager.PLAN_CONTENT, "plan_content_drawing_sheet");
		setGridY(3);
		setSidebar(new EBSidebarEntryDrawingSheet(EBPlanContentDrawingSheetManager.PLAN_CONTENT,
				Loc.get("SIDEBAR_ENTRY_DRAWINGSHEET>PLAN_CONTENT")));
		this.entryDrawingSheets = entryDrawingSheets;
		handleFeatureInputField();
	}

	private void handleFeatureInputField() {
		create();
		// Any add, remove or change in the selected list re-runs the cross-linked enabling, so the
		// two sheet parts always follow the current selection, whether it was changed by the user
		// or by loading.
		getMultiComboBox().getListModel().addListDataListener(new ListDataListener() {

			@Override
			public void intervalAdded(ListDataEvent e) {
				entryDrawingSheetsCrossLinkedSetEnabled();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				entryDrawingSheetsCrossLinkedSetEnabled();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				entryDrawingSheetsCrossLinkedSetEnabled();
			}
		});
	}

	private void entryDrawingSheetsCrossLinkedSetEnabled() {
		// The feature and ACPP parts are mutually exclusive. With selection ["Befundplan"] the
		// feature part is on and ACPP is off. With an empty selection or ["X"], the feature part
		// is off and ACPP is on.
		boolean containsFeaturePlan = getSelectedData().contains("Befundplan");
		entryDrawingSheets.getFeature().setEnabled(containsFeaturePlan);
		entryDrawingSheets.getAcpp().setEnabled(!containsFeaturePlan);
	}

	@Override
	public ArrayList<String> getData() {
		try {
			// Only the values of the hashed code table are offered. If the user is not logged in
			// or the statement fails, the error is logged and an empty list is returned, so the
			// combo shows no choices.
			return new ArrayList<>(apiControllerAccess.getHashedCodeTableEntries(columnType).values());
		} catch (NotLoggedInException | StatementNotExecutedException e) {
			logger.error("Exception", e);
			return new ArrayList<>();
		}
	}

	@Override
	public void onValueUpdated() {
		reloadInputField();
	}

	@Override
	protected void createFieldInput() {
		super.createFieldInput();
		// Registering here ties the listener to field creation; later "drawing_sheets" events
		// reach onValueUpdated and reload the options.
		EventRegistry.addValueListener("drawing_sheets", this);
	}

	@Override
	public void load(DataSetOld data) {
		super.load(data);
	}

	@Override
	protected void customAddInputToList() {
		String selected = (String) multiComboBox.getComboBox().getSelectedItem();
		// The check runs before the base class adds the value, so a rejected value never reaches
		// the list and only a footer error is shown.
		if (!canTheValueFeaturePlanBeAdded(selected)) {
			// abfangen, dass der Befundplan nicht mit anderen Werten
			// kombiniert werden kann
			Footer.displayError(Loc.get("FEATURE_PLAN_CAN_NOT_BE_COMBINED"));
			return;
		}
		super.customAddInputToList();
	}

	private boolean canTheValueFeaturePlanBeAdded(String selected) {
		if (StringUtils.isBlank(selected))
			return true;

		// A blank selection is passed through to the base class. For example, an empty list with
		// "Befundplan" selected gives true, ["X"] with "Befundplan" gives false, and
		// ["Befundplan"] with any non-blank value gives false, including a second "Befundplan".
		return (!"Befundplan".equals(selected) || getSelectedData().isEmpty())
				&& !getSelectedData().contains("Befundplan");
	}

}
