/*
 * Imports an xlsx workbook into the database inside one transaction. The constructor opens the
 * workbook, builds the project import object, and builds an ordered list of per-sheet import
 * objects. Objects that depend on others get those objects or their collected import values:
 * features use ACPP and location, findings use features, and cross-links use both sides.
 * importExcelFile runs handleProject and then four passes over the list: sheet presence,
 * headlines, value checks and saving. Each pass gathers errors from every object into the shared
 * error list and throws a single ImportException if any were found. The transaction is committed
 * only when the whole run finishes; a user cancel or any exception rolls it back.
 */
package de.fentalia.vetmed.excabook.importer;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.importer.objects.EBDiaryEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBDrawingSheetEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBFindingEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBPhotoEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBPlanDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.EBProjectEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.cross_linked.EBFeatureDrawingSheetCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.importer.objects.cross_linked.EBFeaturePlanDescriptionCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.importer.objects.cross_linked.EBPhotoFeatureCrossLinkedImportObject;
import de.fentalia.vetmed.excabook.importer.objects.feature_description.EBFeatureDescriptionEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.feature_description.EBInterstratigraphyImportObject;
import de.fentalia.vetmed.excabook.importer.objects.feature_description.EBInterstratigraphyPositionImportObject;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBACPPEntryImportObject;
import de.fentalia.vetmed.excabook.importer.objects.linked.EBLocationDescriptionEntryImportObject;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class EBImporter {

    private final EBController controller;
    /**
     * Error messages shared by all passes and never cleared. Any pass that finds errors throws at
     * once, so a later pass only runs while this list is still empty.
     */
    private final List<String> errors;
    /**
     * Sheets are checked and saved in this list's order, which is the order the constructor adds
     * them in.
     */
    private final List<EBImportObject> importObjects;
    /**
     * Kept out of importObjects because handleProject deals with the project on its own, before
     * any other sheet, and may need the user to confirm.
     */
    private final EBProjectEntryImportObject projectEntryImportObject;

    /**
     * Throws IOException if the file cannot be opened or read as an xlsx workbook.
     */
    public EBImporter(EBController controller, String filePath) throws IOException, NotLoggedInException {
        FileInputStream file = new FileInputStream(filePath);
        Workbook workbook = new XSSFWorkbook(file);
        this.controller = controller;
        errors = new LinkedList<>();
        importObjects = new LinkedList<>();

        projectEntryImportObject = new EBProjectEntryImportObject(controller, workbook);
        
        EBACPPEntryImportObject acppEntryImportObject = new EBACPPEntryImportObject(controller, workbook);
        importObjects.add(acppEntryImportObject);
        
        EBLocationDescriptionEntryImportObject locationDescriptionEntryImportObject = new EBLocationDescriptionEntryImportObject(controller, workbook);
        importObjects.add(locationDescriptionEntryImportObject);
        
        // The feature description object gets the ACPP and location objects it refers to.
        EBFeatureDescriptionEntryImportObject featureDescriptionEntryImportObject = new EBFeatureDescriptionEntryImportObject(controller, workbook, acppEntryImportObject, locationDescriptionEntryImportObject);
        importObjects.add(featureDescriptionEntryImportObject);
        
        EBFindingEntryImportObject findingEntryImportObject = new EBFindingEntryImportObject(controller, workbook, featureDescriptionEntryImportObject);
        importObjects.add(findingEntryImportObject);
        
        EBPhotoEntryImportObject photoEntryImportObject = new EBPhotoEntryImportObject(controller, workbook, acppEntryImportObject, findingEntryImportObject);
        importObjects.add(photoEntryImportObject);
        
        EBDrawingSheetEntryImportObject drawingSheetEntryImportObject = new EBDrawingSheetEntryImportObject(controller, workbook, acppEntryImportObject);
        importObjects.add(drawingSheetEntryImportObject);
        
        EBPlanDescriptionEntryImportObject planDescriptionEntryImportObject = new EBPlanDescriptionEntryImportObject(controller, workbook, acppEntryImportObject);
        importObjects.add(planDescriptionEntryImportObject);
        
        importObjects.add(new EBDiaryEntryImportObject(controller, workbook));
        
        // The interstratigraphy objects are fed with the relation values the feature description
        // sheet collects. The same class is used twice, once for contemporary relations and once
        // for equal relations.
        importObjects.add(new EBInterstratigraphyPositionImportObject(controller, workbook, featureDescriptionEntryImportObject.getLayerHigherImportValue(), featureDescriptionEntryImportObject.getLayerLowerImportValue()));
        importObjects.add(new EBInterstratigraphyImportObject(controller, workbook, featureDescriptionEntryImportObject.getContemporaryImportValue()));
        importObjects.add(new EBInterstratigraphyImportObject(controller, workbook, featureDescriptionEntryImportObject.getEqualImportValue()));

        // Each cross-link object receives the link values gathered on both sides of the relation,
        // for example feature to drawing sheet and drawing sheet to feature.
        importObjects.add(new EBFeatureDrawingSheetCrossLinkedImportObject(controller, workbook, featureDescriptionEntryImportObject.getDrawingSheetCrossLinkedImportValue(), drawingSheetEntryImportObject.getFeatureCrossLinkedImportValue()));
        importObjects.add(new EBPhotoFeatureCrossLinkedImportObject(controller, workbook, featureDescriptionEntryImportObject.getPhotoCrossLinkedImportValue(), photoEntryImportObject.getFeatureCrossLinkedImportValue()));
        importObjects.add(new EBFeaturePlanDescriptionCrossLinkedImportObject(controller, workbook, featureDescriptionEntryImportObject.getPlanDescriptionCrossLinkedImportValue(), planDescriptionEntryImportObject.getFeatureCrossLinkedImportValue()));
    }

    /**
     * The project step comes first; if it returns false, no other sheet is touched. Each check
     * pass throws when it finds errors, so saveSheets runs only after all sheets passed every
     * check.
     */
    private boolean handleImportExcelFile() throws ImportException, StatementNotExecutedException, NotLoadedException, NotConnectedException, IOException, NoRightException, NotLoggedInException {
        if (!handleProject()) {
            return false;
        }
        checkIfSheetsArePresent();
        checkIfHeadlinesPresentAndSetColumnIndex();
        checkValues();
        saveSheets();
        return true;
    }

    /**
     * Returns true when everything was saved and committed. Returns false when the user declined,
     * and the transaction is rolled back. A project row already written by handleProject is undone
     * by that rollback too.
     */
    public boolean importExcelFile() throws ImportException, StatementNotExecutedException, NotLoadedException, NotConnectedException, IOException, NoRightException, NotLoggedInException {
        try {
            controller.startTransaction();
            boolean imported = handleImportExcelFile();
            if (imported) {
                controller.commitTransaction();
            } else {
                controller.rollbackTransaction();
            }
            return imported;
        } catch (ImportException | StatementNotExecutedException | NotLoadedException | NotConnectedException | IOException | NoRightException | NotLoggedInException e) {
            // Rolls back before rethrowing, so rows written by handleProject or by sheets saved
            // before the failing one do not stay in the database.
            controller.rollbackTransaction();
            throw e;
        }
    }

    /**
     * Returns false whenever the user declines. If the activity number exists locally, the user
     * must confirm, and that project is loaded so the sheets are attached to it. Otherwise, a
     * project that exists globally aborts the import with an ImportException. When the global
     * lookup fails because there is no connection, the user is asked whether to import offline.
     * Then, after a further confirmation, the project sheet's values are checked and saved.
     */
    private boolean handleProject() throws ImportException, NotLoadedException, NotConnectedException, StatementNotExecutedException, IOException, NoRightException, NotLoggedInException {
        projectEntryImportObject.checkIfSheetIsPresent();
        projectEntryImportObject.checkIfHeadlinesPresentAndSetColumnIndex();
        if (projectEntryImportObject.checkIfActivityNumberExists()) {
            // Only the Yes button continues; Cancel or closing the dialog returns false.
            if (showOptionDialog(Loc.get("PROJECT_IMPORT_ALREADY_EXISTS")) == JOptionPane.YES_OPTION) {
                controller.loadProjectByActivityNumber(projectEntryImportObject.getActivityNumber());
            } else {
                return false;
            }
        } else {
            try {
                if (controller.getLocalManager().getProjectManager().activityNumberExistsGlobally(projectEntryImportObject.getActivityNumber())) {
                    throw new ImportException(Loc.get("PROJECT_EXISTS_GLOBALLY"));
                }
            } catch (NotConnectedException e) {
                if (showOptionDialog(Loc.get("OFFLINE_IMPORT")) == JOptionPane.NO_OPTION) {
                    return false;
                }
            }

            if (showOptionDialog(Loc.get("PROJECT_IMPORT_DOES_NOT_EXISTS")) == JOptionPane.YES_OPTION) {
                projectEntryImportObject.checkValues();
                projectEntryImportObject.saveEntriesOfSheet();
            } else {
                return false;
            }
            

        }
        return true;
    }

    /**
     * Returns the index of the chosen button: 0 for Yes, which equals YES_OPTION, and 1 for
     * Cancel, which equals NO_OPTION. Closing the dialog gives CLOSED_OPTION. Cancel has the
     * initial focus.
     */
    private int showOptionDialog(String text) {
        Object[] options = {Loc.get("YES"), Loc.get("CANCEL")};
        return JOptionPane.showOptionDialog(controller.getMainFrame().getImportScreen(),
                text,
                Loc.get("CONFIRMATION"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]);
    }

    /**
     * Saving continues past a failing sheet so that all errors are gathered, then throws once,
     * which makes importExcelFile roll back. Progress moves from 50 to 100. With the 14 objects
     * built in the constructor, it is about 53.6 after the first one and 100 after the last.
     */
    private void saveSheets() throws ImportException {
        for (int i = 0; i < importObjects.size(); i++) {
            try {
                importObjects.get(i).saveEntriesOfSheet();
            } catch (ImportException e) {
                errors.addAll(e.getErrors());
            }
            // The cast to double comes before the division, so fractional steps are kept instead
            // of being cut to whole numbers.
            Footer.setProgressBarValue(50 + ((double) ((i + 1) * 50)) / importObjects.size());
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Fills the first half of the progress bar. With 14 objects, the value is about 3.6 after the
     * first one and 50 after the last.
     */
    private void checkValues() throws ImportException {
        for (int i = 0; i < importObjects.size(); i++) {
            try {
                importObjects.get(i).checkValues();
            } catch (ImportException e) {
                errors.addAll(e.getErrors());
            }
            Footer.setProgressBarValue(((double) ((i + 1) * 50)) / importObjects.size());
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Every sheet is checked before throwing, so one error screen lists all missing headlines at
     * once.
     */
    private void checkIfHeadlinesPresentAndSetColumnIndex() throws ImportException {
        for (EBImportObject importObject : importObjects) {
            try {
                importObject.checkIfHeadlinesPresentAndSetColumnIndex();
            } catch (ImportException e) {
                errors.addAll(e.getErrors());
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

    /**
     * Collects missing-sheet errors from all objects before throwing, so the user sees every
     * missing sheet at once.
     */
    private void checkIfSheetsArePresent() throws ImportException {
        for (EBImportObject importObject : importObjects) {
            try {
                importObject.checkIfSheetIsPresent();
            } catch (ImportException e) {
                errors.addAll(e.getErrors());
            }
        }
        if (!errors.isEmpty()) {
            throw new ImportException(errors);
        }
    }

}
