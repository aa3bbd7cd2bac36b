/*
 * Builds the input mask for a plan description: composeSections gets the query manager from the
 * controller and nests four sub-sections (ACPP link with number and label, description texts with
 * editor and date, linked features, printing approval) under one collapsible container section.
 * The manager field set there is reused later by checkBeforeSaving. The ACPP selector gets this
 * entry and calls getFeature to switch the linked-feature field on or off. The feature field
 * switches itself off again when it is cleared. Before saving, the entered plan description number
 * is checked for uniqueness within the current project.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBFeatureInPlanDescription;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryPlanDescription;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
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
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCrossedLinkedEntriesMulti;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextAreaExtendedEditor;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the important components of the plan description.
 *
 */
public class EBEntryPlanDescription extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryPlanDescription.class);

    /**
     * Linked-feature field; kept as a field so the ACPP selector can reach it through getFeature
     * and change its enabled state.
     */
    private InputCrossedLinkedEntriesMulti feature;
    /**
     * Assigned in composeSections and used again in checkBeforeSaving, so it is null until
     * composeSections has got past the manager lookup.
     */
    private EBQueryManager manager;
    /**
     * Kept as a field because checkBeforeSaving reads the typed number from it.
     */
    private InputIntegerField planDescriptionNumber;

    public EBEntryPlanDescription(GeneralInputMaskMode m) {
        super(m);
    }

    public EBEntryPlanDescription(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        // The manager lookup is the first statement, so if it throws NotLoggedInException the
        // exception is only logged and no section is built.
        try {
            // Get manager object. Necessary to get references on other tables' manager.
            manager = (EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager();

            // Section 0: container section for the following sub sections
            ArrayList<AbstractInputElement> section0 = new ArrayList<>();
            // The element list stays empty; this section serves only as the parent that the four
            // sub-sections are attached to below.
            AbstractEntryRoot.CustomCollapsibleTitle sec0 = addSection(Loc.get("PLAN_DESCRIPTION"), section0, false, true);

            // Section 1: ACPP
            ArrayList<AbstractInputElement> section1 = new ArrayList<>();

            // A linked input element
            EBFeatureInPlanDescription featureInPlanDescription = new EBFeatureInPlanDescription(this, manager);
            // The selector receives this entry so that its item listener can call getFeature and
            // change whether the feature field is enabled.
            section1.add(featureInPlanDescription);

            // Input element for plan description number
            planDescriptionNumber = new InputIntegerField(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER);
            planDescriptionNumber.setGridX(2);
            planDescriptionNumber.setSidebar(EBSidebarRegistryPlanDescription.PLAN_DESCRIPTION_NUMBER);
            section1.add(planDescriptionNumber);

            // Input element for label name
            InputTextField label = new InputTextField(EBPlanDescriptionManager.LABEL);
            label.setSidebar(EBSidebarRegistryPlanDescription.LABEL);
            label.setGridX(2);
            section1.add(label);

            // Each sub-section is first created with addSection and then attached under sec0,
            // which gives the nested layout.
            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("ACPP"), section1);
            sec0.addSubCollapsibleTitle(sec1);

            // Section 2: DESCRIPTION
            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            InputTextAreaExtendedEditor description = new InputTextAreaExtendedEditor(EBPlanDescriptionManager.DESCRIPTION,
                    this);
            description.setSidebar(EBSidebarRegistryPlanDescription.DESCRIPTION);
            description.setGridX(3);
            description.setGridY(2);
            section2.add(description);

            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBPlanDescriptionManager.COMMENTS, this);
            comments.setSidebar(EBSidebarRegistryPlanDescription.COMMENTS);
            comments.setGridX(3);
            comments.setGridY(2);
            section2.add(comments);

            InputComboTextBoxWithProjectData editor = new InputComboTextBoxWithProjectData(EBPlanDescriptionManager.EDITOR,
                    EBCoworkerProjectManager.VALUE);
            editor.setSidebar(EBSidebarRegistryPlanDescription.EDITOR);
            // Choices come from the coworker project column. Custom input is switched off, so only
            // listed values are accepted, and case is not ignored when matching in the combo box.
            editor.create();
            editor.setIgnoreCaseInComboBox(false);
            editor.setCustomInputAllowed(false);
            section2.add(editor);

            InputDateChooser date = new InputDateChooser(EBPlanDescriptionManager.DATE);
            date.setSidebar(EBSidebarRegistryPlanDescription.DATE);
            section2.add(date);

            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("DESCRIPTION"), section2);
            sec0.addSubCollapsibleTitle(sec2);

            // Section 3: (LINKED) DATABASE TABLES
            ArrayList<AbstractInputElement> section3 = new ArrayList<>();

            // Input element for the linked features
            feature = new InputCrossedLinkedEntriesMulti(this, manager.getAbstractInputUnitManager(),
                    manager.getCrossLinkedFeaturePlanDescriptionManager(), false) {
                /**
                 * When clearing all entries, the feature field gets locked again.
                 */
                @Override
                public void clear() {
                    // After the base clear, the field stays disabled until the ACPP selector fires
                    // a SELECTED event with a non-empty item.
                    super.clear();
                    setEnabled(false);
                }

                /**
                 * Returns the feature specific {@link ExportResult}.
                 */
                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getFeatureExportResult(export);
                }
            };
            feature.setGridX(2);
            feature.setSidebar(EBSidebarRegistryPlanDescription.FEATURE);
            // Lets the user search features by feature number, the external ACPP area, cut, planum
            // and profile, and the brief description.
            feature.setSearchPanel(
                    new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN,
                            EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBFeatureManager.BRIEF_DESCRIPTION));
            // The element added to the section is the one returned by create(); remembering the
            // value is switched off after creation.
            section3.add(feature.create());
            feature.setRememberValueFieldDisabled();

            AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("LINKED_DATABASETABLES"), section3);
            sec0.addSubCollapsibleTitle(sec3);

            // Section 4: CONTROL
            ArrayList<AbstractInputElement> section4 = new ArrayList<>();

            // Input element for printing approval
            InputCheckBox printingApproval = new InputCheckBox(EBPlanDescriptionManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(EBSidebarRegistryPlanDescription.PRINTING_APPROVAL);
            section4.add(printingApproval);

            AbstractEntryRoot.CustomCollapsibleTitle sec4 = addSection(Loc.get("CONTROL"), section4);
            sec0.addSubCollapsibleTitle(sec4);
        } catch (NotLoggedInException e) {
            logger.error("Exception", e);
        }
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // Looks the manager up through the controller on each call instead of using the cached
        // field, so it does not depend on composeSections having run.
        return ((EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager())
                .getPlanDescriptionManager();
    }

    @Override
    public EBEntryPlanDescription copy(EntryDataSet data) {
        // Builds a new mask in the same input mode around the given data.
        return new EBEntryPlanDescription(generalMode, data);
    }

    public InputCrossedLinkedEntriesMulti getFeature() {
        return feature;
    }

    /**
     * @return name of the database table
     */
    @Override
    public String getTableName() {
        return "plan_description";
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.PLANDESCRIPTION);
    }

    /**
     * Checks if the desired combination of number and project is still free.
     *
     * @return {@code true} if the desired number and project of this plan description does
     *         not already exists in database, {@code false} otherwise
     */
    @Override
    protected boolean checkBeforeSaving() {
        // The inherited checks run first; if they fail, the database is never queried.
        if (!super.checkBeforeSaving()) {
            return false;
        }

        // Only the number column goes into the check. The project key is passed separately, so the
        // number has to be unique per project, not globally.
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        toCheck.add(new DataColumn(planDescriptionNumber.getStringRepresentation(), planDescriptionNumber.getColumnType()));

        try {
            // Stays null when no data is loaded or the loaded data has no key; otherwise the
            // loaded entry's key is passed along with the number.
            Key entryKey = null;
            if (loadedData != null && loadedData.getEntryKey() != null) {
                entryKey = loadedData.getEntryKey();
            }
            // Example: if number 5 is already stored in the current project, this shows the
            // warning and returns false, so the entry is not saved.
            if (!manager.getPlanDescriptionManager().combinationAlreadyExistsInDatabase(
                    (mainFrame.getController()).getCurrentProject().getProjectKey(), entryKey, toCheck)) {
                return true;
            } else {
                // plan description already in database
                Footer.displayWarning(Loc.get("THIS_PLAN_DESCRIPTION_NUMBER_ALREADY_EXISTS_IN_DATABASE"));
                return false;
            }
        } catch (StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            // If the database check itself fails, the error is logged and saving is still allowed.
            return true;
        }
    }

}
