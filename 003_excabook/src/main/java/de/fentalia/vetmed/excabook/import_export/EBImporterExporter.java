package de.fentalia.vetmed.excabook.import_export;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.export.EBExport;
import de.fentalia.vetmed.excabook.import_export.objects.EBBaseImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBDiaryEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBDrawingSheetEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBFeatureDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBFindingEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBPhotoEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBPlanDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.EBProjectEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.cross_linked.EBFeatureDrawingSheetCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.cross_linked.EBFeaturePlanDescriptionCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.cross_linked.EBPhotoFeatureCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.feature_description.EBInterstratigraphyImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.feature_description.EBInterstratigraphyPositionImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.import_export.objects.linked.EBLocationDescriptionEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Imports an xlsx workbook into the database in one transaction and exports the current project
 * into a template file. Both use the same project object and list of sheet objects.
 */
public class EBImporterExporter extends EBExport {
	private final EBController controller;
	private List<String> errors;
	private final List<EBImportObject> importObjects;
	private final EBProjectEntryImportObject projectEntryImportObject;
	private final List<EBExportIdKeyMapper> idKeyMapper;
	public EBImporterExporter(EBController controller) throws NotLoggedInException {
		setController(controller);
		this.controller = controller;
		this.errors = new LinkedList<>();
		this.importObjects = new LinkedList<>();
		this.idKeyMapper = new ArrayList<>();
		this.projectEntryImportObject = new EBProjectEntryImportObject(controller);
		//create objects for import sequential
		//Important: the import will handle the objects in the array list in the same order as they are added here. So all dependent (mapped) objects should always have a higher index than the object and be mapped after the object was imported
		EBLocationDescriptionEntryImportObject locationDescriptionEntryImportObject = new EBLocationDescriptionEntryImportObject(controller);
		this.importObjects.add(locationDescriptionEntryImportObject);
		EBACPPEntryImportObject acppEntryImportObject = new EBACPPEntryImportObject(controller);
		this.importObjects.add(acppEntryImportObject);
		EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject = new EBFeatureDescriptionEntryImportObject(controller, acppEntryImportObject, locationDescriptionEntryImportObject);
		this.importObjects.add(featureDescriptionEntryImportObject);
		EBFindingEntryImportObject findingEntryImportObject = new EBFindingEntryImportObject(controller, featureDescriptionEntryImportObject);
		this.importObjects.add(findingEntryImportObject);
		EBPhotoEntryImportObject photoEntryImportObject = new EBPhotoEntryImportObject(controller, acppEntryImportObject, findingEntryImportObject);
		this.importObjects.add(photoEntryImportObject);
		EBDrawingSheetEntryImportObject drawingSheetEntryImportObject = new EBDrawingSheetEntryImportObject(controller, acppEntryImportObject);
		this.importObjects.add(drawingSheetEntryImportObject);
		this.importObjects.add(new EBDiaryEntryImportObject(controller));
		EBPlanDescriptionEntryImportObject planDescriptionEntryImportObject = new EBPlanDescriptionEntryImportObject(controller, acppEntryImportObject);
		this.importObjects.add(planDescriptionEntryImportObject);
		// The interstratigraphy objects are built from import values owned by the feature
		// description object. They must stay after it in the list so those values are filled
		// before they are used.
		this.importObjects.add(new EBInterstratigraphyPositionImportObject(controller, featureDescriptionEntryImportObject.getLayerHigherImportValue(), featureDescriptionEntryImportObject.getLayerLowerImportValue()));
		this.importObjects.add(new EBInterstratigraphyImportObject(controller, featureDescriptionEntryImportObject.getContemporaryImportValue()));
		this.importObjects.add(new EBInterstratigraphyImportObject(controller, featureDescriptionEntryImportObject.getEqualImportValue()));
		// Cross-linked objects take one value from each of the two linked sheets. They must come
		// after both of those sheets.
		this.importObjects.add(new EBFeatureDrawingSheetCrossLinkedImportObject(controller, featureDescriptionEntryImportObject.getDrawingSheetCrossLinkedImportValue(), drawingSheetEntryImportObject.getFeatureCrossLinkedImportValue()));
		this.importObjects.add(new EBPhotoFeatureCrossLinkedImportObject(controller, featureDescriptionEntryImportObject.getPhotoCrossLinkedImportValue(), photoEntryImportObject.getFeatureCrossLinkedImportValue()));
		this.importObjects.add(new EBFeaturePlanDescriptionCrossLinkedImportObject(controller, featureDescriptionEntryImportObject.getPlanDescriptionCrossLinkedImportValue(), planDescriptionEntryImportObject.getFeatureCrossLinkedImportValue()));
	}
	private boolean handleImportExcelFile() throws ImportException, StatementNotExecutedException, NotLoadedException, NotConnectedException, IOException, NoRightException, NotLoggedInException {
		// Reset the error list so a reused instance does not report errors from an earlier run.
		this.errors = new LinkedList<>();
		if (!handleProject()) {
			// Errors are not catched on purpose
			return false;
		}
		// The order matters. Headlines must be found before checkValues can use the column
		// indices. Every sheet is checked before any sheet is saved, so one bad sheet stops all
		// saving. Each step throws if the list already holds errors.
		checkIfSheetsArePresent();
		checkIfHeadlinesPresentAndSetColumnIndex();

		checkValues();

		saveSheets();
		return true;
	}
	/**
	 * Save the sheets in the excel file if the sheet contains no errors. Save them in the order of the objects in importObjects. 
	 * First check the whole values to see the validity. 
	 * @throws NoRightException 
	 */
	public boolean importExcelFile(String filePath) throws ImportException, StatementNotExecutedException, NotLoadedException, NotConnectedException, IOException, NoRightException, NotLoggedInException {
		//importing is done in a transaction. if an exception is thrown, all currently saved entries are rolled back
		FileInputStream file = new FileInputStream(filePath);
		Workbook workbook = new XSSFWorkbook(file);
		projectEntryImportObject.setWorkbook(workbook);
		for (EBImportObject importObject:importObjects) {
			importObject.setWorkbook(workbook);
		}
		try {
			this.controller.startTransaction();
			// Errors are not catched on purpose
			boolean imported = handleImportExcelFile();
			// False means the user declined in handleProject. The rollback undoes anything written
			// so far.
			if (imported) {
				this.controller.commitTransaction();
			} else {
				this.controller.rollbackTransaction();
			}
			return imported;
		} catch (ImportException | StatementNotExecutedException | NotLoadedException | NotConnectedException | IOException | NoRightException | NotLoggedInException e) {
			this.controller.rollbackTransaction();
			throw e;
		}
	}
	/**
	 * Check the project sheet and see if the project is already saved locally or globally
	 * @return shall the import be continued. True if the existing local project was loaded or the new project was saved
	 * @throws NoRightException 
	 */
	private boolean handleProject() throws ImportException, NotLoadedException, NotConnectedException, StatementNotExecutedException, IOException, NoRightException, NotLoggedInException {
		// The project sheet is not in importObjects, so it is checked on its own and before all
		// other sheets.
		projectEntryImportObject.checkIfSheetIsPresent();
		projectEntryImportObject.checkIfHeadlinesPresentAndSetColumnIndex();
		if (this.projectEntryImportObject.checkIfActivityNumberExists()) {
			// Only index 0 (YES) loads the local project. CANCEL or closing the dialog (-1) stops
			// the import.
			if (showOptionDialog(Loc.get("PROJECT_IMPORT_ALREADY_EXISTS")) == 0) {
				//if the user clicks on yes, load the local project
				this.controller.loadProjectByActivityNumber(this.projectEntryImportObject.getActivityNumber());
				return true;
			}
			return false;
		}
		try {
			// A project that exists only on the server cannot be imported. The import is refused
			// with an error.
			if (this.controller.getLocalManager().getProjectManager().activityNumberExistsGlobally(this.projectEntryImportObject.getActivityNumber())) {
				throw new ImportException(Loc.get("PROJECT_EXISTS_GLOBALLY"));
			}
		} catch (NotConnectedException e) {
			// Only an explicit CANCEL (index 1) stops here. Closing the dialog goes on to the next
			// question, like YES.
			if (showOptionDialog(Loc.get("OFFLINE_IMPORT")) == 1) {
				return false;
			}
		}
		if (showOptionDialog(Loc.get("PROJECT_IMPORT_DOES_NOT_EXISTS")) == 0) {
			//user wants to create a new project
			this.projectEntryImportObject.checkValues();
			this.projectEntryImportObject.saveEntriesOfSheet();
			return true;
		}
		return false;
	}
	/**
	 * Create an option dialog with the given text and localized yes/cancel buttons. Used in {@link #handleProject()}
	 * @param text the message to display
	 * @return the index of the chosen option
	 */
	private int showOptionDialog(String text) {
		Object[] options = {Loc.get("YES"), Loc.get("CANCEL")};
		// The returned index refers to options, so 0 is YES and 1 is CANCEL. options[1] is the
		// default, so Enter cancels.
		return JOptionPane.showOptionDialog(this.controller.getMainFrame().getImportScreen(), text, Loc.get("CONFIRMATION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) ;
	}
	/**
	 * Save the entries of all sheets in all objects. Collect all errors in all sheets.
	 * @throws ImportException 
	 */
	private void saveSheets() throws ImportException {
		for (int i = 0;i<this.importObjects.size();i++) {
			try {
				this.importObjects.get(i).saveEntriesOfSheet();
			} catch (ImportException e) {
				// Keep saving the remaining sheets so every error can be reported at once. The
				// transaction is rolled back afterwards anyway.
				this.errors.addAll(e.getErrors());
			}
			// Saving fills the upper half of the bar. With 14 objects, the first save shows 50 +
			// 50/14 ≈ 53.6 and the last shows 100.
			Footer.setProgressBarValue(50 + (i+1) * 50.0/this.importObjects.size());
		}
		if (!this.errors.isEmpty()) {
			throw new ImportException(this.errors);
		}
	}
	/**
	 * Check all values in all objects. Collect all errors in all sheets.
	 * @throws ImportException 
	 */
	private void checkValues() throws ImportException {
		for (int i = 0;i<this.importObjects.size();i++) {
			try {
				this.importObjects.get(i).checkValues();
			} catch (ImportException e) {
				this.errors.addAll(e.getErrors());
			}
			// Checking fills the lower half, 0 to 50. With 14 objects, each step adds about 3.6.
			Footer.setProgressBarValue((i+1) * 50.0/this.importObjects.size());
		}
		if (!this.errors.isEmpty()) {
			throw new ImportException(this.errors);
		}
	}
	/**
	 * Check all headlines in all objects. Collect all errors in all sheets.
	 * @throws ImportException 
	 */
	private void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException {
		for (EBImportObject importObject:this.importObjects) {
			try {
				importObject.checkIfHeadlinesPresentAndSetColumnIndex();
			} catch (ImportException e) {
				this.errors.addAll(e.getErrors());
			}
		}
		if (!this.errors.isEmpty()) {
			throw new ImportException(this.errors);
		}
	}
	/**
	 * Check all sheets in all objects. Collect all errors in all sheets.
	 */
	private void checkIfSheetsArePresent() throws ImportException {
		for (EBImportObject importObject:this.importObjects) {
			try {
				importObject.checkIfSheetIsPresent();
			} catch (ImportException e) {
				this.errors.addAll(e.getErrors());
			}
		}
		if (!this.errors.isEmpty()) {
			throw new ImportException(this.errors);
		}
	}
	/**
	 * Export the current project into the template file. The project sheet is exported first,
	 * then every import object that extends EBBaseImportObject exports its own sheet.
	 * @return false if no export file was chosen, else true
	 * @throws NoRightException
	 * @throws StatementNotExecutedException
	 * @throws NotLoadedException 
	 * @throws InvalidFormatException 
	 * @throws IOException 
	 * @throws NotLoggedInException 
	 * @throws NotConnectedException 
	 */
	public boolean startAdjustedExport() throws NotLoadedException, StatementNotExecutedException, NoRightException, NotLoggedInException, IOException, InvalidFormatException, NotConnectedException {
		//get the template file
		AbstractExport.ExportFile exportFile = this.getExportFile(this.getDefaultFile(this.controller.getCurrentProject()));
		// Null when the user chose no export file; nothing is exported.
		if (exportFile == null) {
			return false;
		}
		//show the progress bar
		SwingUtilities.invokeLater(Footer::showProgressBar);

		int counter = 0;
		//export the project sheet first
		this.projectEntryImportObject.startExport(this, this.idKeyMapper, exportFile);
		//export the other sheets
		for (EBImportObject exportObject : this.importObjects) {
			// Objects of other types write no sheet but still advance the progress bar.
			if (exportObject instanceof EBBaseImportObject) {
				((EBBaseImportObject)exportObject).startExport(this, this.idKeyMapper, exportFile);
			}
			// Post-increment: the values run from 0 to (n-1)*100/n. For 14 objects that is 0 up to
			// about 92.9.
			Footer.setProgressBarValue(counter++*100.0/this.importObjects.size());
		}
		return true;
	}
}
