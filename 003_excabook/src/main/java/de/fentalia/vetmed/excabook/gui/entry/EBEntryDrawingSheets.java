/*
 * Builds the input mask for one drawing-sheet record and checks it for duplicates before saving.
 * composeSections first stores the local query manager in the manager field. It then fills a
 * "drawing sheet" section with the number, file name, format, scale, plan content, drawer and
 * period fields. A second section of two cross-linked multi-entry fields, one to features and one
 * to ACPP records, is nested under the first. checkBeforeSaving reads manager, drawingSheetNumber
 * and fileName, all of which composeSections assigns, so it depends on the mask having been
 * composed.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputDrawerField;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputDrawingSheetFileNameField;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputPlanContentField;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryDrawingSheets;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.helper.FileTypeHelper;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurus;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry for drawing sheets to be entered
 */
public class EBEntryDrawingSheets extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryDrawingSheets.class);

    private InputIntegerField drawingSheetNumber;
    private EBInputDrawingSheetFileNameField fileName;
    private InputCrossedLinkedEntriesMulti feature;
    private InputCrossedLinkedEntriesMulti acpp;

    /**
     * Assigned once in composeSections and reused by checkBeforeSaving, whereas getManager asks
     * the controller again on each call.
     */
    private EBQueryManager manager;

    public EBEntryDrawingSheets(GeneralInputMaskMode mode) {
        super(mode);
    }

    public EBEntryDrawingSheets(GeneralInputMaskMode mode, EntryDataSet data) {
        super(mode, data);
    }

    @Override
    public void composeSections() {
        try {
            // If the user is not logged in, the exception is thrown here, before any field exists,
            // so the whole mask stays empty and the fields remain null.
            manager = ((EBController) mainFrame.getController()).getLocalManager();
            ArrayList<AbstractInputElement> section1 = new ArrayList<>();

            drawingSheetNumber = new InputIntegerField(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER);
            drawingSheetNumber.setSidebar(EBSidebarRegistryDrawingSheets.DRAWING_SHEET_NUMBER);
            section1.add(drawingSheetNumber);
            // The file chooser is limited to GIF, JPEG, JPE, JPG, PDF and PNG files. Passing this
            // gives the field access to its owning entry.
            fileName = new EBInputDrawingSheetFileNameField(this, FileTypeHelper.getFileFilter(true, FileTypeHelper.FileTypes.GIF, 
                    FileTypeHelper.FileTypes.JPEG, FileTypeHelper.FileTypes.JPE, FileTypeHelper.FileTypes.JPG, FileTypeHelper.FileTypes.PDF, 
                    FileTypeHelper.FileTypes.PNG));
            fileName.setSidebar(EBSidebarRegistryDrawingSheets.FILE_NAME);
            section1.add(fileName);

            InputComboIdSearchBox format = new InputComboIdSearchBox(EBDrawingSheetsManager.FORMAT);
            format.setSidebar(EBSidebarRegistryDrawingSheets.FORMAT);
            format.setAddEmptyEntry(true);
            section1.add(format);

            InputComboTextBoxWithThesaurus scale = new InputComboTextBoxWithThesaurus(EBDrawingSheetsManager.SCALE);
            scale.create();
            scale.setIgnoreCaseInComboBox(false);
            scale.setSidebar(EBSidebarRegistryDrawingSheets.SCALE);
            section1.add(scale);

            section1.add(new EBInputPlanContentField(this));
            section1.add(new EBInputDrawerField());

            InputTextField period = new InputTextField(EBDrawingSheetsManager.PERIOD);
            period.setSidebar(EBSidebarRegistryDrawingSheets.PERIOD);
            section1.add(period);

            // sec1 is kept so that the linked-tables section can be nested under it further down.
            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("DRAWING_SHEET"), section1, false);

            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            // Links are made through the input-unit manager and the feature/drawing-sheet
            // cross-link manager. The anonymous subclass only reroutes the export result through
            // the feature helper.
            feature = new InputCrossedLinkedEntriesMulti(this, manager.getAbstractInputUnitManager(), manager.getCrossLinkedFeatureDrawingSheetsManager(), false){
                /**
                 * Modify ExportResult to fit needs
                 * @param export the unmodified ExportResult
                 * @return customized ExportResult
                 */
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export){
                    return EBExportResultHelper.getFeatureExportResult(export);
                }
            };
            feature.setSidebar(EBSidebarRegistryDrawingSheets.FEATURE);
            // Search columns are the feature number, the external area, cut, planum and profile,
            // and the brief description.
            feature.setSearchPanel(new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN, 
                    EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBFeatureManager.BRIEF_DESCRIPTION));
            // create() builds the component that goes into the section. The enabled and remember
            // settings are applied after creation, so the feature link starts disabled while the
            // ACPP link below does not.
            section2.add(feature.create());
            feature.setEnabled(false);
            feature.setRememberValueFieldDisabled();
            
            // Same construction as the feature link, but it uses the ACPP manager, the
            // drawing-sheet/ACPP cross-link manager and the ACPP export helper.
            acpp = new InputCrossedLinkedEntriesMulti(this, manager.getAcppManager(), manager.getCrossLinkedDrawingSheetAcppManager(), false) {
                /**
                 * Modify ExportResult to fit needs
                 * @param export the unmodified ExportResult
                 * @return customized ExportResult
                 */
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export){
                    return EBExportResultHelper.getAcppExportResult(export);
                }
            };
            acpp.setSidebar(EBSidebarRegistryDrawingSheets.ACPP);
            acpp.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA, EBACPPManager.CUT, EBACPPManager.PLANUM, EBACPPManager.PROFILE));
            // The grid position is set before create() so that the created component uses it.
            acpp.setGridX(2);
            section2.add(acpp.create());
            acpp.setRememberValueFieldDisabled();

            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("LINKED_DATABASETABLES"), section2);
            // Nests the linked-tables section inside the drawing sheet section.
            sec1.addSubCollapsibleTitle(sec2);

        } catch (NotLoggedInException e) {
            // Only logged, so the mask is left with whatever fields were added before the failure.
            logger.error("Exception", e);
        }
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // Resolves the manager from the controller on every call instead of using the cached
        // manager field.
        return ((EBController) mainFrame.getController()).getLocalManager().getDrawingSheetsManager();
    }

    @Override
    public EBEntryDrawingSheets copy(EntryDataSet data) {
        // The copy keeps this entry's mode and is filled with the given data.
        return new EBEntryDrawingSheets(generalMode, data);
    }

    @Override
    public String getTableName() {
        return "drawing_sheets";
    }

    @Override
    protected boolean checkBeforeSaving() {
        // The superclass checks run first. If they fail, no database query is made.
        if (!super.checkBeforeSaving()) return false;
        boolean noError = true;
        String stringRepresentation;
        ArrayList<DataColumn> toCheck = new ArrayList<DataColumn>();

        // The number is checked on its own, even when it is empty.
        toCheck.add(new DataColumn(drawingSheetNumber.getStringRepresentation(), drawingSheetNumber.getColumnType()));
        try {
            Key entryKey = null;
            // The query receives the loaded entry's key, or null when no entry with a key is
            // loaded, such as for a new record.
            if (loadedData != null && loadedData.getEntryKey() != null) {
                entryKey = loadedData.getEntryKey();
            }
            // On a hit, the method records the error but keeps going, so a duplicate file name can
            // also be reported in the same pass.
            if (manager.getDrawingSheetsManager().combinationAlreadyExistsInDatabase((mainFrame.getController().getCurrentProject().getProjectKey()), entryKey, toCheck)) {
                Footer.displayWarning(Loc.get("THIS_DRAWING_SHEET_NUMBER_ALREADY_EXISTS_IN_DATABASE"));
                noError = false;
            }
        } catch (StatementNotExecutedException | NotLoadedException e) {
            // A failed query is only logged and leaves noError unchanged, so it does not block
            // saving.
            logger.error("Exception", e);
        }

        // A fresh list means the file name is checked alone, not in combination with the number.
        toCheck = new ArrayList<DataColumn>();
        stringRepresentation = fileName.getStringRepresentation();
        // A null or empty file name skips the check, so any number of sheets may have no file.
        if (stringRepresentation != null && !stringRepresentation.isEmpty()) {
            toCheck.add(new DataColumn(fileName.getStringRepresentation(), fileName.getColumnType()));
            try {
                Key entryKey = null;
                if (loadedData != null && loadedData.getEntryKey() != null) {
                    entryKey = loadedData.getEntryKey();
                }
                if (manager.getDrawingSheetsManager().combinationAlreadyExistsInDatabase((mainFrame.getController().getCurrentProject().getProjectKey()), entryKey, toCheck)) {
                    // Only the file name field gets the error style. A duplicate number shows just
                    // the warning.
                    fileName.setErrorStyle();
                    Footer.displayWarning(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"));
                    noError = false;
                }
            } catch (StatementNotExecutedException | NotLoadedException e) {
                logger.error("Exception", e);
            }
        }
        // For example, a duplicate number with a unique file name returns false with one warning,
        // and a unique number with an empty file name returns true.
        return noError;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // Opens the sub-navigation on the drawing-sheet element.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.DRAWINGSHEET);
    }

    /**
     * Returns null until composeSections has created the field.
     */
    public InputCrossedLinkedEntriesMulti getFeature() {
        return feature;
    }

    /**
     * Like getFeature, this returns null before composeSections has run.
     */
    public InputCrossedLinkedEntriesMulti getAcpp() {
        return acpp;
    }

}
