/*
 * Builds the data-entry mask for feature records, which are stored in the "inputunit" table.
 * composeSections creates the input fields and groups them into six collapsible sections, nesting
 * the last five under the first. Saving goes through checkBeforeSaving, which chains three checks:
 * the superclass check, a check that the feature number, ACPP and location description combination
 * is unique within the current project, and a brief-description consistency check. If other
 * records share the feature number but have a different brief description, a dialog lets the user
 * choose one value, which is written to those records and to this mask. The fields manager,
 * featureNumber, acpp, locationDescription and briefDescription are set in composeSections and
 * read by the save checks, so composeSections must have run before any save.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.EBFeatureNumberOptionPane;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBFeatureNumber;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputAcpp;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputAcppFirstLayout;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputAcppSecondLayout;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputInterstratigraphyFields;
import de.fentalia.vetmed.excabook.gui.entry.search.EBFeatureDrawingSheetSearchEntry;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryFeature;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.EntryProxy;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurus;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurusWithSearchField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMultiDisplayOnly;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputIdDbnrField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputLabeledFloatField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputLabeledIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextAreaExtendedEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry page for the input unit (but called feature)
 */
public class EBEntryFeature extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryFeature.class);

    /**
     * Holds an EBFeatureNumber once composeSections has run; both save checks read its string
     * representation.
     */
    private InputIntegerField featureNumber;
    /**
     * Holds only the first ACPP layout: it feeds the uniqueness check and is passed to three of
     * the four interstratigraphy fields, while the second layout is added to the mask without
     * being kept.
     */
    private EBInputAcpp acpp;
    /**
     * Linked location description, stored as an ID plus database number; it is part of the
     * uniqueness check and gets the error style when that check fails.
     */
    private InputIdDbnrField locationDescription;
    /**
     * Thesaurus-backed brief description; an empty selection skips the consistency check, and the
     * dialog result can overwrite it before saving.
     */
    private InputComboTextBoxWithThesaurus briefDescription;

    /**
     * Manager for database queries
     */
    private EBQueryManager manager;

    /**
     * Mask without preloaded data.
     */
    public EBEntryFeature(GeneralInputMaskMode m) {
        super(m);
    }

    /**
     * Mask filled from an existing data set; copy uses this constructor with the current mode.
     */
    public EBEntryFeature(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    /**
     * Each section list is passed to addSection, which returns a collapsible title. Sections 2 to
     * 6 are attached under the first title, so they open as children of the feature description.
     */
    @Override
    public void composeSections() {
        try {
            // The query manager comes from the controller's local manager through two casts. It
            // must be assigned first, because the ACPP layouts, the location description and the
            // linked-table fields all take sub-managers from it. If a NotLoggedInException is
            // thrown anywhere in this try, the remaining fields and sections are not built and the
            // error is only logged.
            this.manager = (EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager();

            ArrayList<AbstractInputElement> section1 = new ArrayList<>();

            // Unlike the combo boxes, the feature number field gets no create() call here.
            featureNumber = new EBFeatureNumber();
            section1.add(featureNumber);

            // The combo boxes in this mask call create() before being configured. Each one also
            // turns off case-insensitive matching in its combo box.
            briefDescription = new InputComboTextBoxWithThesaurus(EBFeatureManager.BRIEF_DESCRIPTION);
            briefDescription.create();
            briefDescription.setIgnoreCaseInComboBox(false);
            briefDescription.setSidebar(EBSidebarRegistryFeature.BRIEF_DESCRIPTION);
            section1.add(briefDescription);

            // The first ACPP layout is kept in the acpp field because later code needs it; the
            // second layout is added anonymously.
            acpp = new EBInputAcppFirstLayout(manager);
            section1.add(acpp);

            section1.add(new EBInputAcppSecondLayout(manager));

            // The location description field refers to another entry through its ID and database
            // number columns. The EntryProxy wraps a single-mode location description mask with
            // this mask as the second argument.
            locationDescription = new InputIdDbnrField(
                    EBFeatureManager.LOCATION_DESCRIPTION_ID,
                    EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER,
                    this.manager.getLocationDescriptionManager(),
                    new EntryProxy(new EBEntryLocationDescription(GeneralInputMaskMode.SINGLE), this));
            locationDescription.setGridX(2);
            locationDescription.setSidebar(EBSidebarRegistryFeature.LOCATION_DESCRIPTION_ID);
            section1.add(locationDescription);

            // sec1 becomes the parent title for every later section.
            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("FEATURE_DESCRIPTION"), section1, false);

            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            // Length, width, depth and diameter are whole-number fields labelled in centimetres.
            InputLabeledIntegerField length = new InputLabeledIntegerField(EBFeatureManager.LENGTH, "cm");
            length.setSidebar(EBSidebarRegistryFeature.LENGTH);
            section2.add(length);

            InputLabeledIntegerField width = new InputLabeledIntegerField(EBFeatureManager.WIDTH, "cm");
            width.setSidebar(EBSidebarRegistryFeature.WIDTH);
            section2.add(width);

            InputLabeledIntegerField depth = new InputLabeledIntegerField(EBFeatureManager.DEPTH, "cm");
            depth.setSidebar(EBSidebarRegistryFeature.DEPTH);
            section2.add(depth);

            InputLabeledIntegerField diameter = new InputLabeledIntegerField(EBFeatureManager.DIAMETER, "cm");
            diameter.setSidebar(EBSidebarRegistryFeature.DIAMETER);
            section2.add(diameter);

            // Upper and lower NN heights are float fields labelled in metres and limited to two
            // decimal places, so a value such as 112.35 fits.
            InputLabeledFloatField nnUp = new InputLabeledFloatField(EBFeatureManager.NN_UP, "m");
            nnUp.setSidebar(EBSidebarRegistryFeature.NN_UP);
            nnUp.setDigitsAfterDecimalPoint(2);
            section2.add(nnUp);

            InputLabeledFloatField nnDown = new InputLabeledFloatField(EBFeatureManager.NN_DOWN, "m");
            nnDown.setSidebar(EBSidebarRegistryFeature.NN_DOWN);
            nnDown.setDigitsAfterDecimalPoint(2);
            section2.add(nnDown);

            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("MEASUREMENTS"), section2);
            sec1.addSubCollapsibleTitle(sec2);

            ArrayList<AbstractInputElement> section3 = new ArrayList<>();

            // The description editor spans three grid columns and two rows, which makes it the
            // largest field in this section.
            InputTextAreaExtendedEditor description = new InputTextAreaExtendedEditor(EBFeatureManager.DESCRIPTION, this);
            description.setSidebar(EBSidebarRegistryFeature.DESCRIPTION);
            description.setGridX(3);
            description.setGridY(2);
            section3.add(description);

            // The person-in-charge choices come from the project's coworker values.
            InputComboTextBoxWithProjectData personInCharge = new InputComboTextBoxWithProjectData(
                    EBFeatureManager.PERSON_IN_CHARGE,
                    EBCoworkerProjectManager.VALUE);
            personInCharge.create();
            personInCharge.setIgnoreCaseInComboBox(false);
            personInCharge.setSidebar(EBSidebarRegistryFeature.PERSON_IN_CHARGE);
            // With custom input off, only names from the coworker list can be entered.
            personInCharge.setCustomInputAllowed(false);
            section3.add(personInCharge);

            InputDateChooser date = new InputDateChooser(EBFeatureManager.DATE);
            date.setSidebar(EBSidebarRegistryFeature.DATE);
            section3.add(date);

            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBFeatureManager.COMMENTS, this);
            comments.setSidebar(EBSidebarRegistryFeature.COMMENTS);
            comments.setGridX(2);
            comments.setGridY(2);
            section3.add(comments);

            InputTextAreaExtendedEditor interpretation = new InputTextAreaExtendedEditor(EBFeatureManager.INTERPRETATION, this);
            interpretation.setSidebar(EBSidebarRegistryFeature.INTERPRETATION);
            interpretation.setGridX(2);
            section3.add(interpretation);

            // The preliminary dating combo has a search field on top of its thesaurus, while the
            // dating reason below uses a plain thesaurus combo.
            InputComboTextBox preliminaryDatation = new InputComboTextBoxWithThesaurusWithSearchField(
                    EBFeatureManager.PRELIMINARY_DATATION);
            preliminaryDatation.create();
            preliminaryDatation.setIgnoreCaseInComboBox(false);
            preliminaryDatation.setSidebar(EBSidebarRegistryFeature.PRELIMINARY_DATATION);
            section3.add(preliminaryDatation);

            InputComboTextBox datationReason = new InputComboTextBoxWithThesaurus(EBFeatureManager.DATATION_REASON);
            datationReason.create();
            datationReason.setIgnoreCaseInComboBox(false);
            datationReason.setSidebar(EBSidebarRegistryFeature.DATATION_REASON);
            section3.add(datationReason);

            AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("DESCRIPTION"), section3);
            sec1.addSubCollapsibleTitle(sec3);

            ArrayList<AbstractInputElement> section4 = new ArrayList<>();

            // There are four interstratigraphy fields that share the input-unit manager and differ
            // in table and hierarchy. Older maps to HIGHER and younger maps to LOWER, and both use
            // the layer table. Contemporary and equal both use SAME but are stored in separate
            // tables.
            EBInputInterstratigraphyFields interstratigraphyOlder = new EBInputInterstratigraphyFields(
                    this.manager.getAbstractInputUnitManager(),
                    Loc.get("INTERSTRATIGRAPHY_OLDER"),
                    this.manager.getInterstartigraphyLayerManager().tableName,
                    AbstractInterstratigraphyManager.Hierarchy.HIGHER, this.acpp);
            interstratigraphyOlder.setSidebar(EBSidebarRegistryFeature.INTERSTRATIGRAPHY_OLDER);
            section4.add(interstratigraphyOlder);

            EBInputInterstratigraphyFields interstratigraphyYounger = new EBInputInterstratigraphyFields(
                    this.manager.getAbstractInputUnitManager(),
                    Loc.get("INTERSTRATIGRAPHY_YOUNGER"),
                    this.manager.getInterstartigraphyLayerManager().tableName,
                    AbstractInterstratigraphyManager.Hierarchy.LOWER, this.acpp);
            interstratigraphyYounger.setSidebar(EBSidebarRegistryFeature.INTERSTRATIGRAPHY_YOUNGER);
            section4.add(interstratigraphyYounger);

            EBInputInterstratigraphyFields interstratigraphyContemporary = new EBInputInterstratigraphyFields(
                    this.manager.getAbstractInputUnitManager(),
                    Loc.get("INTERSTRATIGRAPHY_CONTEMPORARY"),
                    this.manager.getContemporaryManager().tableName,
                    AbstractInterstratigraphyManager.Hierarchy.SAME, this.acpp);
            interstratigraphyContemporary
                    .setSidebar(EBSidebarRegistryFeature.INTERSTRATIGRAPHY_CONTEMPORARY);
            section4.add(interstratigraphyContemporary);

            EBInputInterstratigraphyFields interstratigraphyEqual = new EBInputInterstratigraphyFields(
                    this.manager.getAbstractInputUnitManager(),
                    Loc.get("INTERSTRATIGRAPHY_EQUAL"),
                    this.manager.getEqualManager().tableName,
                    AbstractInterstratigraphyManager.Hierarchy.SAME, null);
            // The equal relation is the only one that gets null instead of the ACPP field, so it
            // is not tied to the current ACPP selection.
            interstratigraphyEqual.setGridX(2);
            interstratigraphyEqual.setSidebar(EBSidebarRegistryFeature.INTERSTRATIGRAPHY_EQUAL);
            section4.add(interstratigraphyEqual);

            AbstractEntryRoot.CustomCollapsibleTitle sec4 = addSection(Loc.get("INTER_STRATIGRAPHY"), section4);
            sec1.addSubCollapsibleTitle(sec4);

            ArrayList<AbstractInputElement> section5 = new ArrayList<>();

            // The anonymous subclasses here and below override getCustomizedExportResult so that
            // the linked entries' export result is reshaped by the matching EBExportResultHelper
            // method.
            InputCrossedLinkedEntriesMulti drawingSheets = new InputCrossedLinkedEntriesMulti(
                    this,
                    manager.getDrawingSheetsManager(),
                    manager.getCrossLinkedFeatureDrawingSheetsManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getDrawingSheetExportResult(export);
                }
            };
            drawingSheets.setSidebar(EBSidebarRegistryFeature.DRAWING_SHEET);
            // Drawing sheets are searched by drawing sheet number, using a feature-specific search
            // panel.
            drawingSheets.setSearchPanel(new EBFeatureDrawingSheetSearchEntry(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER));
            section5.add(drawingSheets);

            InputCrossedLinkedEntriesMulti photo = new InputCrossedLinkedEntriesMulti(
                    this, manager.getPhotoManager(),
                    manager.getCrossLinkedPhotoFeatureManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getPhotoExportResult(export);
                }
            };
            photo.setGridX(2);
            photo.setSidebar(EBSidebarRegistryFeature.PHOTO);
            // Photos can be searched by picture number, file name or motive type.
            photo.setSearchPanel(new EBSearchEntry(
                    EBPhotoManager.PICTURE_NUMBER,
                    EBPhotoManager.FILE_NAME,
                    EBPhotoManager.MOTIVE_TYPE));
            section5.add(photo);

            InputCrossedLinkedEntriesMulti planDescription = new InputCrossedLinkedEntriesMulti(
                    this, manager.getPlanDescriptionManager(),
                    manager.getCrossLinkedFeaturePlanDescriptionManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    // The plan description export needs the main frame, so mainFrame is cast to
                    // EBMainFrame here.
                    return EBExportResultHelper.getPlanDescriptionExportResult(
                            export, (EBMainFrame) mainFrame);
                }
            };
            planDescription.setGridX(2);
            planDescription.setSidebar(EBSidebarRegistryFeature.PLAN_DESCRIPTION);
            // Plan descriptions can be searched by the four external-plan columns (area, cut,
            // planum, profile) or by label.
            planDescription.setSearchPanel(new EBSearchEntry(
                    EBACPPManager.AREA_EXTERN_PLAN,
                    EBACPPManager.CUT_EXTERN_PLAN,
                    EBACPPManager.PLANUM_EXTERN_PLAN,
                    EBACPPManager.PROFILE_EXTERN_PLAN,
                    EBPlanDescriptionManager.LABEL));
            section5.add(planDescription);

            // Findings are linked in display-only mode.
            InputCrossedLinkedEntriesMultiDisplayOnly finding = new InputCrossedLinkedEntriesMultiDisplayOnly(
                    this, manager.getFindingManager(),
                    manager.getCrossLinkedFeatureFindingManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getFindingExportResult(export);
                }
            };
            finding.setSidebar(EBSidebarRegistryFeature.FINDING);
            finding.setGridX(2);
            finding.setGridY(2);
            // Unlike the other linked fields, the list receives the return value of
            // finding.create() rather than the variable itself.
            section5.add(finding.create());

            AbstractEntryRoot.CustomCollapsibleTitle sec5 = addSection(Loc.get("LINKED_DATABASETABLES"), section5);
            sec1.addSubCollapsibleTitle(sec5);

            ArrayList<AbstractInputElement> section6 = new ArrayList<>();
            InputCheckBox printingApproval = new InputCheckBox(EBFeatureManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(EBSidebarRegistryFeature.PRINTING_APPROVAL);
            section6.add(printingApproval);

            // The control section holds only the printing-approval checkbox.
            AbstractEntryRoot.CustomCollapsibleTitle sec6 = addSection(Loc.get("CONTROL"), section6);
            sec1.addSubCollapsibleTitle(sec6);

        } catch (NotLoggedInException ex) {
            logger.error("Exception", ex);
        }
    }

    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void reloadFields() {
        super.reloadFields();
    }

    /**
     * Returns a new mask in the same input mode for the given data set.
     */
    @Override
    public EBEntryFeature copy(EntryDataSet data) {
        return new EBEntryFeature(generalMode, data);
    }

    /**
     * The checks run in order and stop at the first failure. The brief-description dialog
     * therefore appears only after the superclass check passes and the feature
     * number/ACPP/location combination has been found unique.
     */
    @Override
    protected boolean checkBeforeSaving() {
        if (!super.checkBeforeSaving()) {
            return false;
        }
        if (!checkIfCombinationOfFeatureNumberAndAcppAlreadyExistsInDatabase()) {
            return false;
        }
        return checkIfFeatureNumberExistsWithDifferentBriefDescription();
    }

    /**
     * Returns true to allow saving. If matching records exist, the user must confirm one common
     * brief description in a dialog; cancelling blocks the save.
     */
    private boolean checkIfFeatureNumberExistsWithDifferentBriefDescription() {
        if (briefDescription.getSelectedValue().isEmpty()) {
            return true;
        }
        try {
            // entryKey stays null when no entry is loaded or the loaded data has no key. Otherwise
            // the loaded key goes into the query together with the current project key, feature
            // number and selected brief description.
            Key entryKey = null;
            if (loadedData != null && loadedData.getEntryKey() != null) {
                entryKey = loadedData.getEntryKey();
            }
            List<EntryDataSet> dataSets = manager.getFeatureManager()
                    .getDataSetsWithSameFeatureNumberAndDifferentBriefDescription(entryKey, mainFrame.getController()
                            .getCurrentProject().getProjectKey(),
                            featureNumber.getStringRepresentation(),
                            briefDescription.getSelectedValue());
            if (dataSets.isEmpty()) {
                return true;
            }
            EBFeatureNumberOptionPane.Result result = showFeatureNumberExistsWithDifferentBriefDescriptionDialog(dataSets);
            // Saving continues only when the user clicks OK and picks a value. Cancelling or
            // leaving the choice empty returns false and blocks the save.
            if (result.getOption() == JOptionPane.OK_OPTION && result.getSelectedValue() != null) {
                String selectedValue = result.getSelectedValue();
                // The other records are updated in the database first. The chosen value is then
                // put into this mask's field, so the record saved next carries the same brief
                // description.
                saveFeaturesWithNewBriefDescriptions(selectedValue, dataSets);
                briefDescription.setSelectedValue(selectedValue);
                return true;
            }
            return false;
        } catch (StatementNotExecutedException
                 | NotLoadedException
                 | NotConnectedException
                 | EntriesException
                 | IOException
                 | NoRightException
                 | NotLoggedInException ex) {
            // A failed lookup or update is only logged and returns true, so saving is not blocked
            // by it.
            logger.error("Exception", ex);
            return true;
        }
    }

    /**
     * Updates only the data sets whose stored brief description differs from the chosen one. For
     * example, if the stored values are "Pit" and "Posthole" and the user picks "Pit", only the
     * "Posthole" record is written. Any exception from the update is passed on to the caller.
     */
    private void saveFeaturesWithNewBriefDescriptions(String newBriefDescription, List<EntryDataSet> dataSets)
            throws StatementNotExecutedException, NotLoadedException, NotConnectedException, EntriesException, IOException, NoRightException, NotLoggedInException {
        for (EntryDataSet dataSet : dataSets) {
            DataRow dataRow = dataSet.getDataRow("inputunit");
            String oldBriefDescription = dataRow.get(EBFeatureManager.BRIEF_DESCRIPTION);
            if (!oldBriefDescription.equals(newBriefDescription)) {
                // Besides the new brief description, each update sets the message number column to
                // 1.
                ArrayList<DataColumn> data = new ArrayList<>();
                data.add(new DataColumn(newBriefDescription, EBFeatureManager.BRIEF_DESCRIPTION));
                data.add(new DataColumn(1, EBFeatureManager.MESSAGE_NUMBER));

                // The update targets exactly one row, identified by the entry's ID and database ID
                // together with its project's ID and database ID.
                ArrayList<DataColumn> keys = new ArrayList<>();
                keys.add(new DataColumn(dataSet.getEntryKey().getID(), EBFeatureManager.ID_INPUTUNIT));
                keys.add(new DataColumn(dataSet.getEntryKey().getDBID(), EBFeatureManager.DATABASE_ID_INPUTUNIT));
                keys.add(new DataColumn(dataSet.getProjectKey().getID(), EBFeatureManager.PROJECT_ID));
                keys.add(new DataColumn(dataSet.getProjectKey().getDBID(), EBFeatureManager.PROJECT_DATABASE_ID));
                manager.getFeatureManager().updateDataWithKey(data, keys);
            }
        }
    }

    /**
     * The TreeSet removes duplicates and sorts the options in natural string order, with the
     * current selection always included. For example, the current value "Pit" and stored values
     * "pit", "Posthole" and "Pit" give the options Pit, Posthole, pit, because uppercase letters
     * sort before lowercase ones.
     */
    private EBFeatureNumberOptionPane.Result showFeatureNumberExistsWithDifferentBriefDescriptionDialog(List<EntryDataSet> dataSets) {
        Set<String> briefDescriptions = new TreeSet<>();
        briefDescriptions.add(briefDescription.getSelectedValue());
        for (EntryDataSet dataSet : dataSets) {
            DataRow dataRow = dataSet.getDataRow("inputunit");
            briefDescriptions.add(dataRow.get(EBFeatureManager.BRIEF_DESCRIPTION));
        }
        return EBFeatureNumberOptionPane.show(this, briefDescriptions);
    }

    /**
     * Builds five columns to look up: the feature number as a string, the ACPP ID and database ID,
     * and the location description ID and database ID. The check is done within the current
     * project, and the loaded entry key is passed along with it.
     */
    private boolean checkIfCombinationOfFeatureNumberAndAcppAlreadyExistsInDatabase() {
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        toCheck.add(new DataColumn(featureNumber.getStringRepresentation(), featureNumber.getColumnType()));
        toCheck.add(new DataColumn(acpp.getSelectedID(), acpp.getColumnType()));
        toCheck.add(new DataColumn(acpp.getSelectedDBID(), acpp.getColumnTypeDbid()));

        toCheck.add(new DataColumn(locationDescription.getSelectedID(), locationDescription.getColumnType()));
        toCheck.add(new DataColumn(locationDescription.getSelectedDBID(), locationDescription.getColumnTypeDbid()));

        try {
            Key entryKey = null;
            if (loadedData != null && loadedData.getEntryKey() != null) {
                entryKey = loadedData.getEntryKey();
            }
            // If no match is found, saving may continue. If one is found, the three fields
            // involved are marked with the error style, a localized warning appears in the footer,
            // and false is returned.
            if (!manager.getAbstractInputUnitManager().combinationAlreadyExistsInDatabase(mainFrame.getController().getCurrentProject().getProjectKey(), entryKey, toCheck)) {
                return true;
            } else {
                featureNumber.setErrorStyle();
                acpp.setErrorStyle();
                locationDescription.setErrorStyle();
                Footer.displayWarning(Loc.get("COMBINATION_OF_FEATURENUMBER_ACPP_LOCATION_DESCRIPTION_ALREADY_EXISTS_IN_DATABASE"));
                return false;
            }
        } catch (StatementNotExecutedException | NotLoadedException ex) {
            logger.error("Exception", ex);
            return true;
        }
    }

    /**
     * This table name matches the "inputunit" data row that the brief-description code reads from
     * each data set.
     */
    @Override
    public String getTableName() {
        return "inputunit";
    }

    /**
     * Each call creates a new sub-navigation with the FEATURE element.
     */
    @Override
    public AbstractSubNavigation getSubNavigation() {
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.FEATURE);
    }

}
