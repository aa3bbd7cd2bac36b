/*
 * Builds the input mask for a plan description entry and checks it before saving. composeSections
 * fetches the project's query manager into a field and lays out one parent section with four
 * collapsible subsections: the ACPP link with number and label, the description texts with editor
 * and date, the cross-linked features, and the printing approval checkbox. checkBeforeSaving later
 * reuses that cached manager and the number field to reject a plan description number that already
 * exists in the current project. getManager, copy, getTableName and getSubNavigation tie the mask
 * to its database manager, table and navigation entry.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.export.EBExportResultHelper;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBFeatureInPlanDescription;
import de.fentalia.vetmed.excabook.gui.entry.search.EBSearchEntry;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryPlanDescription;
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

public class EBEntryPlanDescription extends AbstractEBEntry {
    private static final Logger logger = LoggerFactory.getLogger(EBEntryPlanDescription.class);

    /**
     * Cross-link field to features; kept as a field so that getFeature can hand it to other code.
     */
    private InputCrossedLinkedEntriesMulti feature;
    /**
     * Kept as a field because checkBeforeSaving reads its value for the uniqueness check.
     */
    private InputIntegerField planDescriptionNumber;
    /**
     * Set at the start of composeSections and read again in checkBeforeSaving, so the sections
     * must be composed before a save is checked.
     */
    private EBQueryManager manager;

    public EBEntryPlanDescription(GeneralInputMaskMode m) {
        super(m);
    }

    public EBEntryPlanDescription(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        try {
            // The controller's local manager is cast to the EBQueryManager subtype so that the
            // project-specific sub-managers (plan description, cross-link, input unit) can be
            // reached from it.
            manager = (EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager();

            ArrayList<AbstractInputElement> section0 = new ArrayList<>();
            // The parent section; each subsection built below is attached to it with
            // addSubCollapsibleTitle rather than standing at the top level.
            AbstractEntryRoot.CustomCollapsibleTitle sec0 = addSection(Loc.get("PLAN_DESCRIPTION"), section0, false, true);

            // ACPP
            ArrayList<AbstractInputElement> section1 = new ArrayList<>();
            // Receives this entry and the manager so that it can work with the other fields of the
            // mask and query the database.
            EBFeatureInPlanDescription featureInPlanDescription = new EBFeatureInPlanDescription(this, manager);
            section1.add(featureInPlanDescription);

            planDescriptionNumber = new InputIntegerField(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER);
            planDescriptionNumber.setGridX(2);
            planDescriptionNumber.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>PLAN_DESCRIPTION_NUMBER")));
            section1.add(planDescriptionNumber);
            InputTextField label = new InputTextField(EBPlanDescriptionManager.LABEL);
            label.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.LABEL, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>LABEL")));
            label.setGridX(2);
            section1.add(label);

            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("ACPP"), section1);
            sec0.addSubCollapsibleTitle(sec1);

            // Description
            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            // Description and comments get the extended text editor and are given larger grid
            // values than the single-line fields.
            InputTextAreaExtendedEditor description = new InputTextAreaExtendedEditor(EBPlanDescriptionManager.DESCRIPTION, this);
            description.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.DESCRIPTION, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>DESCRIPTION")));
            description.setGridX(3);
            description.setGridY(2);
            section2.add(description);
            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBPlanDescriptionManager.COMMENTS, this);
            comments.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.COMMENTS, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>COMMENTS")));
            comments.setGridX(3);
            comments.setGridY(2);
            section2.add(comments);

            // The editor choices come from the project's coworker values via
            // EBCoworkerProjectManager.VALUE.
            InputComboTextBoxWithProjectData editor = new InputComboTextBoxWithProjectData(EBPlanDescriptionManager.EDITOR, EBCoworkerProjectManager.VALUE);
            editor.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.EDITOR, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>EDITOR")));
            editor.create();
            // These settings are applied after create(), once the combo box exists.
            editor.setIgnoreCaseInComboBox(false);
            editor.setCustomInputAllowed(false);
            section2.add(editor);

            InputDateChooser date = new InputDateChooser(EBPlanDescriptionManager.DATE);
            date.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.DATE, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>DATE")));
            section2.add(date);

            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("DESCRIPTION"), section2);
            sec0.addSubCollapsibleTitle(sec2);

            // linked databasetables
            ArrayList<AbstractInputElement> section3 = new ArrayList<>();

            // Anonymous subclass: clear() disables the field again after emptying it, so a cleared
            // mask shows the feature links greyed out until something enables them.
            feature = new InputCrossedLinkedEntriesMulti(this, manager.getAbstractInputUnitManager(), manager.getCrossLinkedFeaturePlanDescriptionManager(), false) {
                @Override
                public void clear() {
                    super.clear();
                    setEnabled(false);
                }

                @Override
                protected ExportResult getCustomizedExportResult(ExportResult export) {
                    return EBExportResultHelper.getFeatureExportResult(export);
                }
            };
            feature.setGridX(2);
            feature.setSidebar(new EBSidebarEntryPlanDescription(Loc.get("FEATURE"), Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>FEATURE")));
            // The search dialog for choosing features to link offers the feature number, the
            // external area, cut, planum and profile values, and the brief description.
            feature.setSearchPanel(new EBSearchEntry(EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBFeatureManager.BRIEF_DESCRIPTION));
            // create() builds the component, and that component is what goes into the section
            // list.
            section3.add(feature.create());
            feature.setRememberValueFieldDisabled();

            AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("LINKED_DATABASETABLES"), section3);
            sec0.addSubCollapsibleTitle(sec3);

            // Control
            ArrayList<AbstractInputElement> section4 = new ArrayList<>();

            InputCheckBox printingApproval = new InputCheckBox(EBPlanDescriptionManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(new EBSidebarEntryPlanDescription(EBPlanDescriptionManager.PRINTING_APPROVAL, Loc.get("SIDEBAR_ENTRY_PLANDESCRIPTION>CHECK_PRINT_APPROVAL")));
            section4.add(printingApproval);

            AbstractEntryRoot.CustomCollapsibleTitle sec4 = addSection(Loc.get("CONTROL"), section4);
            sec0.addSubCollapsibleTitle(sec4);

        } catch (NotLoggedInException e) {
            // A NotLoggedInException only gets logged, so the mask keeps whatever sections were
            // added before the failure.
            logger.error("Exception", e);
        }
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // Looks up the plan description manager afresh on every call instead of reading the cached
        // manager field.
        return ((EBQueryManager) ((AbstractController) mainFrame.getController()).getLocalManager()).getPlanDescriptionManager();
    }

    @Override
    public EBEntryPlanDescription copy(EntryDataSet data) {
        // Builds a new mask in the same input mode, filled with the given data set.
        return new EBEntryPlanDescription(generalMode, data);
    }

    public InputCrossedLinkedEntriesMulti getFeature() {
        return feature;
    }

    @Override
    public String getTableName() {
        return "plan_description";
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.PLANDESCRIPTION);
    }

    @Override
    protected boolean checkBeforeSaving() {
        // The subclass check runs only if the inherited checks pass; a false from super ends the
        // method at once.
        if (super.checkBeforeSaving()) {
            // the plan description number must be unique within the project
            ArrayList<DataColumn> toCheck = new ArrayList<>();
            // The number is compared as its string representation together with its column type.
            toCheck.add(new DataColumn(planDescriptionNumber.getStringRepresentation(), planDescriptionNumber.getColumnType()));
            try {
                Key entryKey = null;
                // A new, unsaved entry has no key, so null is passed; a loaded entry passes its
                // own key along with the project key and the number.
                if (loadedData != null && loadedData.getEntryKey() != null) {
                    entryKey = loadedData.getEntryKey();
                }
                if (manager.getPlanDescriptionManager().combinationAlreadyExistsInDatabase(mainFrame.getController().getCurrentProject().getProjectKey(), entryKey, toCheck)) {
                    // A duplicate shows a footer warning and blocks the save.
                    Footer.displayWarning(Loc.get("THIS_PLAN_DESCRIPTION_NUMBER_ALREADY_EXISTS_IN_DATABASE"));
                    return false;
                }
            } catch (StatementNotExecutedException | NotLoadedException e) {
                // If the query fails, the error is only logged and the method goes on to return
                // true, so the save is not blocked.
                logger.error("Exception", e);
            }
            return true;

        } else {
            return false;
        }
    }
}
