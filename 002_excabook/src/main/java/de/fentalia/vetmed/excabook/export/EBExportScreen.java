/*
 * Adds two preset buttons, BVI and BV, to the generic project export screen; each ticks a fixed
 * set of export checkboxes in one click. The constructor gets the local query manager from the
 * controller and builds two maps, each from a manager to the column types it should export. Each
 * button hands its map to selectExportCheckBoxes on a new thread. That method clears the inherited
 * screen's manager and column checkboxes, ticks the manager checkbox for each map key, and uses
 * selectCorrespondingCheckBox to tick each column checkbox whose name equals a listed column name.
 */
package de.fentalia.vetmed.excabook.export;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedDrawingSheetAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedDrawingSheetsPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeaturePlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoAcppManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFeatureManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoFindingManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.Export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom export screen for ExcaBook projects.
 *
 */
public class EBExportScreen extends Export {

	/**
	 * Used only in the constructor, to record the exception when the controller lookup fails.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EBExport.class);
	//Map manager and arraylist of columntypes for the different button types
	private Map<IBaseManager, ArrayList<ColumnType>> bviColumnTypes;
	/**
	 * Same shape as bviColumnTypes but for the BV preset; both maps are created in the constructor
	 * and stay unset if the controller lookup throws.
	 */
	private Map<IBaseManager, ArrayList<ColumnType>> bvColumnTypes;

	/**
	 * Both preset maps need manager instances from the current session, so they are built here. If
	 * no user is logged in, the error is logged and shown in the footer, and neither map is built.
	 */
	public EBExportScreen() {
		try {
			// The cast is needed because getLocalManager, and with it the EBQueryManager getters
			// used below, is reached through EBController.
			EBQueryManager queryManager = ((EBController) mainFrame.getController()).getLocalManager();
			addBviColumnTypes(queryManager);
			addBvColumnTypes(queryManager);
		} catch (NotLoggedInException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("NOT_LOGGED_IN"));
		}
	}

	/**
	 * Extends the inherited button bar rather than replacing it, so the standard buttons stay and
	 * the two presets are added at the north-west position, BVI before BV.
	 */
	@Override
	public ButtonPanel getButtonBar() {
		//Add new export buttons to the button bar
		ButtonPanel buttonBar = super.getButtonBar();
		// The click only changes checkbox states: it runs selectExportCheckBoxes with the BVI map
		// on a newly started thread.
		buttonBar.addImageButton(ButtonPanel.Position.NORTH_WEST, ImagesEB.BUTTON_PANEL_BVI_EXPORT,
				"BVI " + Loc.get("EXPORT"), (e) -> new Thread(() -> selectExportCheckBoxes(bviColumnTypes)).start());
		// Same as above with the BV map. Because the selection starts by clearing everything,
		// pressing BV after BVI replaces the BVI selection rather than adding to it.
		buttonBar.addImageButton(ButtonPanel.Position.NORTH_WEST, ImagesEB.BUTTON_PANEL_BV_EXPORT,
				"BV " + Loc.get("EXPORT"), (e) -> new Thread(() -> selectExportCheckBoxes(bvColumnTypes)).start());
		return buttonBar;
	}

	/**
	 * Deselects all options and selects all columns that belong to the given export type,
	 * depending on the button pressed.
	 */
	private void selectExportCheckBoxes(Map<IBaseManager, ArrayList<ColumnType>> columnTypes) {
		//deselect all checkboxes for managers
		for (Map.Entry<IBaseManager, JCheckBox> entry : managerSelection.entrySet()) {
			// Manager checkboxes are cleared here, separately from the inherited deselectAll, so
			// any manager left out of the preset always ends up unticked.
			entry.getValue().setSelected(false);
		}
		deselectAll();
		//iterate over managers and columns and check if checkboxes exist which should be selected
		for (Map.Entry<IBaseManager, ArrayList<ColumnType>> managerWithColumnTypes : columnTypes.entrySet()) {
			// Precondition: every key of the preset map must have an entry in managerSelection,
			// because the result of get is used directly.
			managerSelection.get(managerWithColumnTypes.getKey()).setSelected(true);
			for (ColumnType columnType : managerWithColumnTypes.getValue()) {
				// Column checkboxes are searched only in the list for the same manager. A
				// cross-linked column such as EBCrossLinkedFeatureFindingManager.FEATURE_ID in a
				// finding list is therefore matched against the finding manager's checkboxes.
				selectCorrespondingCheckBox(columnType, allCheckBoxes.get(managerWithColumnTypes.getKey()));
			}
		}
	}

	/**
	 * Linear search by checkbox name: it ticks the first checkbox whose name equals the column
	 * name, then stops. If nothing matches, no checkbox changes and no error is raised, so a
	 * listed column with no checkbox on screen is skipped.
	 */
	private void selectCorrespondingCheckBox(ColumnType columnType, ArrayList<JCheckBox> checkBoxes) {
		for (JCheckBox checkBox : checkBoxes) {
			if (checkBox.getName().equals(columnType.getColumnName())) {
				checkBox.setSelected(true);
				return;
			}
		}
	}

	/**
	 * Rebuilds the BV preset from scratch with two managers: project with 3 columns and finding
	 * with 17. A BV click therefore ticks 2 manager checkboxes and at most 20 column checkboxes.
	 * The order within a list does not affect the result, because matching only sets checkboxes.
	 */
	private void addBvColumnTypes(EBQueryManager queryManager) {
		//add required ColumnTypes for BV export
		bvColumnTypes = new HashMap<>();
		bvColumnTypes.put(queryManager.getProjectManager(),
				new ArrayList<>(Arrays.asList(
						EBProjectManager.PROJECT_PROJECTNAME,
						EBProjectManager.ACTIVITY_NUMBER,
						EBProjectManager.COMPANY_NAME)));
		// Compared with the BVI finding list, this one adds further description, comments, finding
		// date, excavator, cleaning and the restoration fields.
		bvColumnTypes.put(queryManager.getFindingManager(),
				new ArrayList<>(Arrays.asList(
						EBFindingManager.FINDS_LABEL_NUMBER,
						EBFindingManager.LABEL,
						EBCrossLinkedFeatureFindingManager.FEATURE_ID,
						EBFindingManager.FURTHER_DESCRIPTION,
						EBFindingManager.COMMENTS,
						EBFindingManager.FINDING_GROUP,
						EBFindingManager.MATERIAL,
						EBFindingManager.MATERIAL_GROUP,
						EBFindingManager.PRELINQUARY_DATATION,
						EBFindingManager.POSITION_PLANUM,
						EBFindingManager.POSITION_PROFILE,
						EBFindingManager.FINDING_DATE,
						EBFindingManager.EXCAVATOR,
						EBFindingManager.CLEANING,
						EBFindingManager.FIND_BOX_NUMBER,
						EBFindingManager.COMMENT_RESTORATION,
						EBFindingManager.ACQUIRED_FOR_RESTORATION)));
	}

	/**
	 * Rebuilds the BVI preset with eight managers: 21 project, 10 feature, 10 diary, 10 finding, 3
	 * location description, 6 photo, 6 plan description and 4 drawing sheet columns. Each manager
	 * key is put once; a second put with the same key would replace the earlier list.
	 */
	private void addBviColumnTypes(EBQueryManager queryManager) {
		//add required ColumnTypes for BVI export
		bviColumnTypes = new HashMap<>();
		// The two author columns from the prereport and documentation author managers are listed
		// under the project manager, so they are looked up among the project manager's checkboxes.
		bviColumnTypes.put(queryManager.getProjectManager(),
				new ArrayList<>(Arrays.asList(
						EBProjectManager.PROJECT_PROJECTNAME,
						EBProjectManager.PROJECT_PROJECTOWNER,
						EBProjectManager.ACTIVITY_NUMBER,
						EBProjectManager.SHORT_TITLE,
						EBProjectManager.COMPANY_NAME,
						EBProjectManager.EXCAVATION_START,
						EBProjectManager.EXCAVATION_END,
						EBProjectManager.EXCAVATION_PERMISSION_AUTHORITY,
						EBProjectManager.EXCAVATION_PERMISSION_REFERENCE_NUMBER,
						EBProjectManager.EXCAVATION_PERMISSION_DATE,
						EBProjectManager.COMPLETENESS_CHECKED_BY,
						EBProjectManager.SCIENTIFIC_EXCAVATION_MANAGER,
						EBProjectManager.TECHNICAL_EXCAVATION_TECHNICIAN,
						EBProjectManager.INITIATOR,
						EBProjectManager.NO_INTEREST_PUBLICATION,
						EBProjectManager.COMMENT,
						EBProjectManager.FINALISED,
						EBProjectManager.APPROVED,
						EBProjectManager.FIS_IMPORT_COMPLETED,
						EBAuthorPrereportManager.AUTHOR,
						EBAuthorDocumentationManager.AUTHOR)));

		// The four cross-linked ID columns at the end are looked up by name among the feature
		// manager's checkboxes, like the feature's own columns.
		bviColumnTypes.put(queryManager.getFeatureManager(),
				new ArrayList<>(Arrays.asList(
						EBFeatureManager.FEATURE_NUMBER,
						EBFeatureManager.BRIEF_DESCRIPTION,
						EBFeatureManager.ACPP_ID,
						EBFeatureManager.LOCATION_DESCRIPTION_ID,
						EBFeatureManager.PRELIMINARY_DATATION,
						EBFeatureManager.DATATION_REASON,
						EBCrossLinkedPhotoFeatureManager.PHOTO_ID,
						EBCrossLinkedFeatureDrawingSheetsManager.DRAWING_SHEETS_ID,
						EBCrossLinkedFeaturePlanDescriptionManager.PLANDESCRIPTION_ID,
						EBCrossLinkedFeatureFindingManager.FINDING_ID)));
		// COWORKERS comes from a separate manager but is selected under the diary manager.
		bviColumnTypes.put(queryManager.getDiaryManager(),
				new ArrayList<>(Arrays.asList(
						EBDiaryManager.ACTIVITY,
						EBDiaryManager.AUTHOR,
						EBDiaryManager.BEGIN,
						EBDiaryManager.COMMENTS,
						EBDiaryManager.DATE,
						EBDiaryManager.END,
						EBDiaryManager.EXCAVATION_LEAD,
						EBDiaryManager.OBSERVATIONS,
						EBDiaryManager.WEATHER,
						EBCoworkersDiaryManager.COWORKERS)));

		// A reduced finding list compared with BV. For example, FINDING_DATE and EXCAVATOR are
		// absent, so a BVI click leaves those finding checkboxes unticked.
		bviColumnTypes.put(queryManager.getFindingManager(),
				new ArrayList<>(Arrays.asList(
						EBCrossLinkedFeatureFindingManager.FEATURE_ID,
						EBFindingManager.FINDS_LABEL_NUMBER,
						EBFindingManager.LABEL,
						EBFindingManager.FINDING_GROUP,
						EBFindingManager.MATERIAL,
						EBFindingManager.MATERIAL_GROUP,
						EBFindingManager.PRELINQUARY_DATATION,
						EBFindingManager.POSITION_PLANUM,
						EBFindingManager.POSITION_PROFILE,
						EBFindingManager.FIND_BOX_NUMBER)));

		bviColumnTypes.put(queryManager.getLocationDescriptionManager(),
				new ArrayList<>(Arrays.asList(
						EBLocationDescriptionManager.LOCATION,
						EBLocationDescriptionManager.PARCEL,
						EBLocationDescriptionManager.OWNER)));

		// Links from photos to features, ACPP entries and findings are listed with the photo's own
		// columns.
		bviColumnTypes.put(queryManager.getPhotoManager(),
				new ArrayList<>(Arrays.asList(
						EBPhotoManager.FILE_NAME,
						EBPhotoManager.MOTIVE_TYPE,
						EBCrossLinkedPhotoFeatureManager.FEATURE_ID,
						EBCrossLinkedPhotoAcppManager.ACPP_ID,
						EBCrossLinkedPhotoFindingManager.FINDING_ID,
						EBPhotoManager.READY_FOR_PUBLICATION)));

		bviColumnTypes.put(queryManager.getPlanDescriptionManager(),
				new ArrayList<>(Arrays.asList(
						EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER,
						EBPlanDescriptionManager.LABEL,
						EBCrossLinkedFeaturePlanDescriptionManager.FEATURE_ID,
						EBPlanDescriptionManager.ACPP_ID,
						EBCrossLinkedDrawingSheetsPlanDescriptionManager.DRAWING_SHEETS_ID,
						EBCrossLinkedPhotoPlanDescriptionManager.PHOTO_ID)));

		// The last preset entry: drawing sheet number and file name, plus links to features and
		// ACPP ids.
		bviColumnTypes.put(queryManager.getDrawingSheetsManager(),
				new ArrayList<>(Arrays.asList(
						EBDrawingSheetsManager.DRAWING_SHEET_NUMBER,
						EBDrawingSheetsManager.FILE_NAME,
						EBCrossLinkedFeatureDrawingSheetsManager.FEATURE_ID,
						EBCrossLinkedDrawingSheetAcppManager.ACPP_ID)));
	}
}
