/*
 * Builds the entry mask for a feature record stored in the "inputunit" table and checks it before
 * saving. composeSections gets the query manager from the controller and lays out six field
 * groups, nesting the last five under the first. It keeps the manager and four of the fields in
 * members because the save checks read them later, so it must run before checkBeforeSaving.
 * checkBeforeSaving runs the inherited check first, then a uniqueness check on feature number,
 * ACPP and location description. Last comes a brief-description check, which may open a dialog and
 * rewrite the brief description of other records that share the feature number.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.EBFeatureNumberOptionPane;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputInterstratigraphyFields;
import de.fentalia.vetmed.excabook.gui.entry.search.EBFeatureDrawingSheetSearchEntry;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFeature;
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
 * Extends the shared entry base class. loadedData, mainFrame and generalMode come from that base
 * and are read here without being declared.
 */
public class EBEntryFeature extends AbstractEBEntry {

    private final static Logger logger = LoggerFactory.getLogger(EBEntryFeature.class);
    /**
     * Only these four inputs are members because the save checks read them; every other input is a
     * local that lives on only through its section list.
     */
    private InputIntegerField featureNumber;
    private InputIdDbnrField acpp;
    private InputIdDbnrField locationDescription;
    private InputComboTextBoxWithThesaurus briefDescription;
    /**
     * Set at the start of composeSections and used by both save checks; it is null until
     * composeSections has run.
     */
    private EBQueryManager manager;

    public EBEntryFeature(GeneralInputMaskMode m) {
        super(m);
    }

    /**
     * Used by copy to open a mask of the same mode that is filled with the given data set.
     */
    public EBEntryFeature(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        try {
            // Reaches the local manager through the controller cast to AbstractController. A
            // NotLoggedInException anywhere in this method jumps to the catch below, so any
            // section not yet added is left out of the mask.
            manager = (EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager();

            ArrayList<AbstractInputElement> section1 = new ArrayList<>();

            featureNumber = new InputIntegerField(EBFeatureManager.FEATURE_NUMBER);
            // Each input gets a sidebar built from its column and a localized help text. The same
            // pattern repeats for every field below.
            featureNumber.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.FEATURE_NUMBER, Loc.get("SIDEBAR_ENTRY_FEATURE>FEATURE_NUMBER")));
            section1.add(featureNumber);

            briefDescription = new InputComboTextBoxWithThesaurus(EBFeatureManager.BRIEF_DESCRIPTION);
            briefDescription.create();
            // Case-insensitive matching is switched off for this combo, as it is for the other
            // thesaurus and project-data combos in this mask.
            briefDescription.setIgnoreCaseInComboBox(false);
            briefDescription.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.BRIEF_DESCRIPTION, Loc.get("SIDEBAR_ENTRY_FEATURE>BRIEF_DESCRIPTION")));
            section1.add(briefDescription);

            // Links to an ACPP record through its ID and database number. The manager is fetched
            // again inline instead of through the manager member. The proxy pairs a single-mode
            // ACPP mask with this mask. The field must exist before the interstratigraphy section,
            // which takes it as an argument.
            acpp = new InputIdDbnrField(EBFeatureManager.ACPP_ID, EBFeatureManager.ACPP_DATABASE_NUMBER, ((EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager()).getAcppManager(),
                    new EntryProxy(new EBEntryACPP(GeneralInputMaskMode.SINGLE), this));
            acpp.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.ACPP_ID, Loc.get("SIDEBAR_ENTRY_FEATURE>ACPP")));
            acpp.setGridX(2);
            section1.add(acpp);

            // Same ID-plus-database-number linking as ACPP, here for a location description, with
            // its own single-mode mask in the proxy.
            locationDescription = new InputIdDbnrField(EBFeatureManager.LOCATION_DESCRIPTION_ID, EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER, manager.getLocationDescriptionManager(),
                    new EntryProxy(new EBEntryLocationDescription(GeneralInputMaskMode.SINGLE), this));
            locationDescription.setGridX(2);
            locationDescription.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.LOCATION_DESCRIPTION_ID, Loc.get("SIDEBAR_ENTRY_FEATURE>LOCATION_DESCRIPTION")));
            section1.add(locationDescription);

            // First section; later sections are attached below it as sub-titles through
            // addSubCollapsibleTitle instead of standing as separate top-level sections.
            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("FEATURE_DESCRIPTION"), section1, false);

            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            // Length, width, depth and diameter are integer fields labeled in centimetres.
            InputLabeledIntegerField length = new InputLabeledIntegerField(EBFeatureManager.LENGTH, "cm");
            length.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.LENGTH, Loc.get("SIDEBAR_ENTRY_FEATURE>LENGTH")));
            section2.add(length);

            InputLabeledIntegerField width = new InputLabeledIntegerField(EBFeatureManager.WIDTH, "cm");
            width.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.WIDTH, Loc.get("SIDEBAR_ENTRY_FEATURE>WIDTH")));
            section2.add(width);

            InputLabeledIntegerField depth = new InputLabeledIntegerField(EBFeatureManager.DEPTH, "cm");
            depth.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.DEPTH, Loc.get("SIDEBAR_ENTRY_FEATURE>DEPTH")));
            section2.add(depth);

            InputLabeledIntegerField diameter = new InputLabeledIntegerField(EBFeatureManager.DIAMETER, "cm");
            diameter.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.DIAMETER, Loc.get("SIDEBAR_ENTRY_FEATURE>DIAMETER")));
            section2.add(diameter);

            // The two NN heights are float fields labeled in metres and set to two digits after
            // the decimal point, so a height can be entered as, for example, 123.45.
            InputLabeledFloatField nnUp = new InputLabeledFloatField(EBFeatureManager.NN_UP, "m");
            nnUp.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.NN_UP, Loc.get("SIDEBAR_ENTRY_FEATURE>NN_UP")));
            nnUp.setDigitsAfterDecimalPoint(2);
            section2.add(nnUp);

            InputLabeledFloatField nnDown = new InputLabeledFloatField(EBFeatureManager.NN_DOWN, "m");
            nnDown.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.NN_DOWN, Loc.get("SIDEBAR_ENTRY_FEATURE>NN_DOWN")));
            nnDown.setDigitsAfterDecimalPoint(2);
            section2.add(nnDown);

            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("MEASUREMENTS"), section2);
            // Attaches the measurements section under the first section; sections three to six are
            // nested the same way.
            sec1.addSubCollapsibleTitle(sec2);

            ArrayList<AbstractInputElement> section3 = new ArrayList<>();

            // The text areas get this mask as owner and a grid width and height. Description spans
            // 3 by 2, comments 2 by 2 and interpretation 2 wide.
            InputTextAreaExtendedEditor description = new InputTextAreaExtendedEditor(EBFeatureManager.DESCRIPTION, this);
            description.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.DESCRIPTION, Loc.get("SIDEBAR_ENTRY_FEATURE>DESCRIPTION")));
            description.setGridX(3);
            description.setGridY(2);
            section3.add(description);

            // Values come from the project's coworker data. Custom input is turned off, so the
            // field takes only entries from that list.
            InputComboTextBoxWithProjectData personInCharge = new InputComboTextBoxWithProjectData(EBFeatureManager.PERSON_IN_CHARGE, EBCoworkerProjectManager.VALUE);
            personInCharge.create();
            personInCharge.setIgnoreCaseInComboBox(false);
            personInCharge.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.PERSON_IN_CHARGE, Loc.get("SIDEBAR_ENTRY_FEATURE>PERSON_IN_CHARGE")));
            personInCharge.setCustomInputAllowed(false);
            section3.add(personInCharge);

            InputDateChooser date = new InputDateChooser(EBFeatureManager.DATE);
            date.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.DATE, Loc.get("SIDEBAR_ENTRY_FEATURE>DATE")));
            section3.add(date);

            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBFeatureManager.COMMENTS, this);
            comments.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_FEATURE>COMMENTS")));
            comments.setGridX(2);
            comments.setGridY(2);
            section3.add(comments);

            InputTextAreaExtendedEditor interpretation = new InputTextAreaExtendedEditor(EBFeatureManager.INTERPRETATION, this);
            interpretation.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.INTERPRETATION, Loc.get("SIDEBAR_ENTRY_FEATURE>INTERPRETATION")));
            interpretation.setGridX(2);
            section3.add(interpretation);

            // Declared with the base combo type but created as a thesaurus combo, like the brief
            // description field.
            InputComboTextBox preliminaryDatation = new InputComboTextBoxWithThesaurus(EBFeatureManager.PRELIMINARY_DATATION);
            preliminaryDatation.create();
            preliminaryDatation.setIgnoreCaseInComboBox(false);
            preliminaryDatation.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.PRELIMINARY_DATATION, Loc.get("SIDEBAR_ENTRY_FEATURE>PRELIMINARY_DATATION")));
            section3.add(preliminaryDatation);

            InputComboTextBox datationReason = new InputComboTextBoxWithThesaurus(EBFeatureManager.DATATION_REASON);
            datationReason.create();
            datationReason.setIgnoreCaseInComboBox(false);
            datationReason.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.DATATION_REASON, Loc.get("SIDEBAR_ENTRY_FEATURE>DATATION_REASON")));
            section3.add(datationReason);

            AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("DESCRIPTION"), section3);
            sec1.addSubCollapsibleTitle(sec3);

            ArrayList<AbstractInputElement> section4 = new ArrayList<>();

            // Older and younger both use the layer manager's table and differ only in hierarchy,
            // HIGHER for older and LOWER for younger. Each also gets the ACPP field.
            EBInputInterstratigraphyFields interstratigraphyOlder = new EBInputInterstratigraphyFields(manager.getAbstractInputUnitManager(), Loc.get("INTERSTRATIGRAPHY_OLDER"),
                    manager.getInterstartigraphyLayerManager().tableName, AbstractInterstratigraphyManager.Hierarchy.HIGHER, acpp);
            interstratigraphyOlder.setSidebar(Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_OLDER"));
            section4.add(interstratigraphyOlder);

            EBInputInterstratigraphyFields interstratigraphyYounger = new EBInputInterstratigraphyFields(manager.getAbstractInputUnitManager(), Loc.get("INTERSTRATIGRAPHY_YOUNGER"),
                    manager.getInterstartigraphyLayerManager().tableName, AbstractInterstratigraphyManager.Hierarchy.LOWER, acpp);
            interstratigraphyYounger.setSidebar(Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_YOUNGER"));
            section4.add(interstratigraphyYounger);

            // Contemporary uses its own table with hierarchy SAME and still gets the ACPP field.
            EBInputInterstratigraphyFields interstratigraphyContemporary = new EBInputInterstratigraphyFields(manager.getAbstractInputUnitManager(), Loc.get("INTERSTRATIGRAPHY_CONTEMPORARY"),
                    manager.getContemporaryManager().tableName, AbstractInterstratigraphyManager.Hierarchy.SAME, acpp);
            interstratigraphyContemporary.setSidebar(Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_CONTEMPORARY"));
            section4.add(interstratigraphyContemporary);

            // Equal also uses SAME but passes null where the other three pass the ACPP field.
            EBInputInterstratigraphyFields interstratigraphyEqual = new EBInputInterstratigraphyFields(manager.getAbstractInputUnitManager(), Loc.get("INTERSTRATIGRAPHY_EQUAL"),
                    manager.getEqualManager().tableName, AbstractInterstratigraphyManager.Hierarchy.SAME, null);
            interstratigraphyEqual.setGridX(2);
            interstratigraphyEqual.setSidebar(Loc.get("SIDEBAR_ENTRY_FEATURE>INTERSTRATIGRAPHY_EQUAL"));
            section4.add(interstratigraphyEqual);

            AbstractEntryRoot.CustomCollapsibleTitle sec4 = addSection(Loc.get("INTER_STRATIGRAPHY"), section4);
            sec1.addSubCollapsibleTitle(sec4);

            ArrayList<AbstractInputElement> section5 = new ArrayList<>();

            // Each linked-table input is an anonymous subclass whose only change is to route its
            // export result through the matching helper method; the drawing-sheet export goes to
            // the drawing-sheet helper.
            InputCrossedLinkedEntriesMulti drawingSheets = new InputCrossedLinkedEntriesMulti(this, manager.getDrawingSheetsManager(), manager.getCrossLinkedFeatureDrawingSheetsManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getDrawingSheetExportResult(export);
                }
            };
            drawingSheets.setSidebar(new EBSidebarEntryFeature(Loc.get("DRAWING_SHEET"), Loc.get("SIDEBAR_ENTRY_FEATURE>DRAWING_SHEET")));
            // The search panel for picking drawing sheets searches by drawing sheet number.
            drawingSheets.setSearchPanel(new EBFeatureDrawingSheetSearchEntry(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER));
            section5.add(drawingSheets);

            InputCrossedLinkedEntriesMulti photo = new InputCrossedLinkedEntriesMulti(this, manager.getPhotoManager(), manager.getCrossLinkedPhotoFeatureManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getPhotoExportResult(export);
                }
            };
            photo.setGridX(2);
            photo.setSidebar(new EBSidebarEntryFeature(Loc.get("PHOTO"), Loc.get("SIDEBAR_ENTRY_FEATURE>PHOTO")));
            // Photos are searched by picture number, file name and motive type.
            photo.setSearchPanel(new EBSearchEntry(EBPhotoManager.PICTURE_NUMBER, EBPhotoManager.FILE_NAME, EBPhotoManager.MOTIVE_TYPE));
            section5.add(photo);

            InputCrossedLinkedEntriesMulti planDescription = new InputCrossedLinkedEntriesMulti(this, manager.getPlanDescriptionManager(), manager.getCrossLinkedFeaturePlanDescriptionManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    // Unlike the other helpers, the plan-description helper also takes the main
                    // frame, cast to EBMainFrame.
                    return EBExportResultHelper.getPlanDescriptionExportResult(export, (EBMainFrame) mainFrame);
                }
            };
            planDescription.setGridX(2);
            planDescription.setSidebar(new EBSidebarEntryFeature(Loc.get("PLAN_DESCRIPTION"), Loc.get("SIDEBAR_ENTRY_FEATURE>PLAN_DESCRIPTION")));
            // The plan-description search mixes the four extern-plan columns of the ACPP manager
            // with the plan description's own label.
            planDescription.setSearchPanel(new EBSearchEntry(EBACPPManager.AREA_EXTERN_PLAN, EBACPPManager.CUT_EXTERN_PLAN, EBACPPManager.PLANUM_EXTERN_PLAN,
                    EBACPPManager.PROFILE_EXTERN_PLAN, EBPlanDescriptionManager.LABEL));
            section5.add(planDescription);

            // The findings list is display-only. Unlike the other inputs, it is added through the
            // return value of create().
            InputCrossedLinkedEntriesMultiDisplayOnly finding = new InputCrossedLinkedEntriesMultiDisplayOnly(this, manager.getFindingManager(), manager.getCrossLinkedFeatureFindingManager(), false) {
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getFindingExportResult(export);
                }
            };
            finding.setSidebar(new EBSidebarEntryFeature(Loc.get("FINDING"), Loc.get("SIDEBAR_ENTRY_FEATURE>FINDING")));
            finding.setGridX(2);
            finding.setGridY(2);
            // The findings entry added here is the result of finding.create(), not the finding
            // object itself.
            section5.add(finding.create());

            AbstractEntryRoot.CustomCollapsibleTitle sec5 = addSection(Loc.get("LINKED_DATABASETABLES"), section5);
            sec1.addSubCollapsibleTitle(sec5);

            ArrayList<AbstractInputElement> section6 = new ArrayList<>();

            // The printing approval checkbox is the only input in the control section.
            InputCheckBox printingApproval = new InputCheckBox(EBFeatureManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(new EBSidebarEntryFeature(EBFeatureManager.PRINTING_APPROVAL, Loc.get("SIDEBAR_ENTRY_FEATURE>CHECK_PRINT_APPROVAL")));
            section6.add(printingApproval);

            AbstractEntryRoot.CustomCollapsibleTitle sec6 = addSection(Loc.get("CONTROL"), section6);
            sec1.addSubCollapsibleTitle(sec6);

        } catch (NotLoggedInException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * Adds nothing to the inherited reload.
     */
    @Override
    public void reloadFields() {
        super.reloadFields();
    }

    @Override
    public EBEntryFeature copy(EntryDataSet data) {
        // Keeps the current general mode and fills the new mask with the given data.
        return new EBEntryFeature(generalMode, data);
    }

    @Override
    protected boolean checkBeforeSaving() {
        // The checks run in order and stop at the first failure. The combination check runs only
        // after the inherited check passes, and the brief-description dialog can appear only after
        // both have passed.
        if (super.checkBeforeSaving()) {
            if (checkIfCombinationOfFeatureNumberAndAcppAlreadyExistsInDatabase()) {
                return checkIfFeatureNumberExistsWithDifferentBriefDescription();

            }
        }

        // Reached when the inherited check or the combination check returns false, which blocks
        // saving.
        return false;
    }

    /**
     * If a Feature Number already exists, it has to have the same Brief Description. <br>
     * This Method checks if a Feature Number with a different Brief Description already exists
     * in the database. If one exists, it's Brief Description gets updated, if Brief Description
     * is not empty and the user selects "update". A "cancel" aborts saving.
     */
    private boolean checkIfFeatureNumberExistsWithDifferentBriefDescription() {
        // An empty brief description skips the whole check and lets saving go on.
        if (briefDescription.getSelectedValue().isEmpty()) {
            return true;
        }
        try {
            // Stays null when no data set is loaded or the loaded set has no key; otherwise the
            // loaded record's key goes to the query.
            Key entryKey = null;
            if (loadedData != null) {
                if (loadedData.getEntryKey() != null) {
                    entryKey = loadedData.getEntryKey();
                }
            }
            // Asks the feature manager, for the current project, which records have this feature
            // number as a string but a different brief description than the one selected.
            List<EntryDataSet> dataSets = manager.getFeatureManager().getDataSetsWithSameFeatureNumberAndDifferentBriefDescription(entryKey,
                    mainFrame.getController().getCurrentProject().getProjectKey(), featureNumber.getStringRepresentation(), briefDescription.getSelectedValue());

            // No conflicting records means no dialog is shown and saving goes on.
            if (dataSets.isEmpty()) {
                return true;
            }

            // With OK, the chosen value is written to the other records and then to this mask's
            // field. Example: this mask has "pit" and the other records have "posthole". Choosing
            // "posthole" updates none of them and sets this mask to "posthole". Choosing "pit"
            // updates all of them to "pit".
            EBFeatureNumberOptionPane.Result result = showFeatureNumberExistsWithDifferentBriefDescriptionDialog(dataSets);
            if (result.getOption() == JOptionPane.OK_OPTION) {
                String selectedValue = result.getSelectedValue();
                saveFeaturesWithNewBriefDescriptions(selectedValue, dataSets);
                // The other records are written before this entry itself is saved.
                briefDescription.setSelectedValue(selectedValue);
                return true;
            }

        } catch (StatementNotExecutedException | NotLoadedException | NotConnectedException | EntriesException | IOException | NoRightException | NotLoggedInException e) {
            // Any listed exception during the query, the dialog or the updates is logged, and true
            // is returned, so saving still goes on.
            logger.error("Exception", e);
            return true;
        }

        // Reached when the dialog ends with anything other than OK, which cancels saving.
        return false;
    }

    private void saveFeaturesWithNewBriefDescriptions(String newBriefDescription, List<EntryDataSet> dataSets) throws StatementNotExecutedException, NotLoadedException,
            NotConnectedException, EntriesException, IOException, NoRightException, NotLoggedInException {
        // Works through the conflicting records in list order. An exception stops the loop and
        // goes to the caller, and records updated before it stay updated.
        for (EntryDataSet dataSet : dataSets) {
            DataRow dataRow = dataSet.getDataRow("inputunit");
            String oldBriefDescription = dataRow.get(EBFeatureManager.BRIEF_DESCRIPTION);
            // Records that already have the new value are skipped, so only records whose value
            // differs are written.
            if (!oldBriefDescription.equals(newBriefDescription)) {

                ArrayList<DataColumn> data = new ArrayList<>();
                data.add(new DataColumn(newBriefDescription, EBFeatureManager.BRIEF_DESCRIPTION));
                // MESSAGE_NUMBER is written as 1 along with the new brief description in the same
                // update.
                data.add(new DataColumn(1, EBFeatureManager.MESSAGE_NUMBER));
                ArrayList<DataColumn> keys = new ArrayList<>();
                // The update is keyed by the record's entry ID and database ID plus its project ID
                // and database ID, so it changes only that one record.
                keys.add(new DataColumn(dataSet.getEntryKey().getID(), EBFeatureManager.ID_INPUTUNIT));
                keys.add(new DataColumn(dataSet.getEntryKey().getDBID(), EBFeatureManager.DATABASE_ID_INPUTUNIT));
                keys.add(new DataColumn(dataSet.getProjectKey().getID(), EBFeatureManager.PROJECT_ID));
                keys.add(new DataColumn(dataSet.getProjectKey().getDBID(), EBFeatureManager.PROJECT_DATABASE_ID));

                manager.getFeatureManager().updateDataWithKey(data, keys);
            }
        }
    }

    private EBFeatureNumberOptionPane.Result showFeatureNumberExistsWithDifferentBriefDescriptionDialog(List<EntryDataSet> dataSets) {
        // A TreeSet sorts the options and merges duplicates. Example: the current "pit" plus
        // existing "posthole", "posthole" gives the two options "pit" and "posthole".
        Set<String> briefDescriptions = new TreeSet<>();
        briefDescriptions.add(briefDescription.getSelectedValue());
        for (EntryDataSet dataSet : dataSets) {
            DataRow dataRow = dataSet.getDataRow("inputunit");
            briefDescriptions.add(dataRow.get(EBFeatureManager.BRIEF_DESCRIPTION));
        }

        // The dialog's result carries both the chosen option and the selected brief description
        // read by the caller.
        return EBFeatureNumberOptionPane.show(this, briefDescriptions);
    }

    private boolean checkIfCombinationOfFeatureNumberAndAcppAlreadyExistsInDatabase() {
        // The combination checked is the feature number as a string plus the ID and database ID of
        // both the ACPP and the location description.
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        toCheck.add(new DataColumn(featureNumber.getStringRepresentation(), featureNumber.getColumnType()));
        toCheck.add(new DataColumn(acpp.getSelectedID(), acpp.getColumnType()));
        toCheck.add(new DataColumn(acpp.getSelectedDBID(), acpp.getColumnTypeDbid()));
        toCheck.add(new DataColumn(locationDescription.getSelectedID(), locationDescription.getColumnType()));
        toCheck.add(new DataColumn(locationDescription.getSelectedDBID(), locationDescription.getColumnTypeDbid()));

        try {
            Key entryKey = null;
            if (loadedData != null) {
                if (loadedData.getEntryKey() != null) {
                    entryKey = loadedData.getEntryKey();
                }
            }
            // Casts the input-unit manager to EBFeatureManager. The lookup is scoped to the
            // current project and gets the loaded key, or null.
            boolean alreadyExistsInDatabase = ((EBFeatureManager) manager.getAbstractInputUnitManager()).combinationAlreadyExistsInDatabase(mainFrame.getController().getCurrentProject().getProjectKey(),
                    entryKey, toCheck);

            // Returns true when the combination is not found, which lets saving go on.
            if (!alreadyExistsInDatabase) {
                return true;
            }

            // For a duplicate, the three key inputs are marked in error style, a footer warning is
            // shown, and false is returned.
            featureNumber.setErrorStyle();
            acpp.setErrorStyle();
            locationDescription.setErrorStyle();
            Footer.displayWarning(Loc.get("COMBINATION_OF_FEATURENUMBER_ACPP_LOCATION_DESCRIPTION_ALREADY_EXISTS_IN_DATABASE"));

        } catch (StatementNotExecutedException | NotLoadedException e) {
            // A failed query is logged and treated as passing, so saving is not blocked.
            logger.error("Exception", e);
            return true;
        }

        return false;
    }

    @Override
    public String getTableName() {
        // Matches the "inputunit" row name that the brief-description code reads from each data
        // set.
        return "inputunit";
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // Builds a new sub-navigation with the FEATURE element each time it is called.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.FEATURE);
    }

}
