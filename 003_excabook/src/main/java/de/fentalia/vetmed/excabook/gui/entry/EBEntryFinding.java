/*
 * Builds the finding entry mask in four collapsible sections, with the linked tables, the
 * description and the control sections each nested under the finding section, and ties it to the
 * finding table, the finding manager and the finding sub-navigation. composeSections first stores
 * the local query manager, which the feature field and checkBeforeSaving both use. The
 * finding-group combo calls updateMaterialEnabled on each action, and that method clears and locks
 * the material field for the groups that EBFindingGroupValues lists. The planum and profile
 * position fields start disabled and are handed out through getters. checkBeforeSaving adds a
 * uniqueness test on the finds label number after the inherited checks.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputFindsLabelNumber;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputMaterial;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.crossedLinkedEntry.EBInputCrossedLinkedEntriesMultiFeatureInFinding;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryFinding;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBFindingGroupValues;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboIdSearchBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurus;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithThesaurusWithSearchField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputCheckBox;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextAreaExtendedEditor;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry mask for a finding. A finding is linked to at most one feature; its position to planum and
 * profile can only be given when that feature lies in a planum or a profile. Findings of a finding
 * group without material (human or animal remains) get no material.
 */
public class EBEntryFinding extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory.getLogger(EBEntryFinding.class);

    /**
     * Kept so that checkBeforeSaving can read its value and mark it when that value is already
     * taken.
     */
    private EBInputFindsLabelNumber findsLabelNumber;
    /**
     * Kept for updateMaterialEnabled; it stays null until composeSections reaches the line that
     * builds it.
     */
    private EBInputMaterial material;
    private InputComboIdSearchBox positionPlanum;
    private InputComboIdSearchBox positionProfile;
    /**
     * Local query manager, set at the start of composeSections; checkBeforeSaving takes the
     * finding manager from it.
     */
    private EBQueryManager manager;

    public EBEntryFinding(GeneralInputMaskMode m) {
        super(m);
    }

    public EBEntryFinding(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        try {
            // Stored before any field is built, because the feature field below receives it.
            manager = ((EBController) mainFrame.getController()).getLocalManager();

            ArrayList<AbstractInputElement> section1 = new ArrayList<>();

            findsLabelNumber = new EBInputFindsLabelNumber();
            section1.add(findsLabelNumber);

            InputTextField label = new InputTextField(EBFindingManager.LABEL);
            label.setSidebar(EBSidebarRegistryFinding.LABEL);
            section1.add(label);

            // An anonymous subclass adds the listener to the inherited combo while the field is
            // being constructed. Every action on the combo, a selection among them, rechecks the
            // material field.
            InputComboIdSearchBox findingGroup = new InputComboIdSearchBox(EBFindingManager.FINDING_GROUP) {
                {
                    combo.addActionListener(e -> updateMaterialEnabled(combo.getSelectedItem()));
                }
            };
            findingGroup.setSidebar(EBSidebarRegistryFinding.FINDING_GROUP);
            // With an empty entry the finding group can be left unset.
            findingGroup.setAddEmptyEntry(true);
            section1.add(findingGroup);

            // Built after the finding-group combo and its listener. Until this line runs,
            // updateMaterialEnabled finds material null and returns.
            material = new EBInputMaterial();
            section1.add(material);

            InputIntegerField findBoxNumber = new InputIntegerField(EBFindingManager.FIND_BOX_NUMBER);
            findBoxNumber.setSidebar(EBSidebarRegistryFinding.FIND_BOX_NUMBER);
            section1.add(findBoxNumber);

            AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("FINDING"), section1, false);

            ArrayList<AbstractInputElement> section2 = new ArrayList<>();

            // The feature field enables and clears the two position fields, so they are built
            // before it.
            positionPlanum = new InputComboIdSearchBox(EBFindingManager.POSITION_PLANUM);
            // Both position fields offer an empty entry, so a finding can have no position to
            // planum or profile.
            positionPlanum.setSidebar(EBSidebarRegistryFinding.POSITION_PLANUM);
            positionPlanum.setAddEmptyEntry(true);
            positionProfile = new InputComboIdSearchBox(EBFindingManager.POSITION_PROFILE);
            positionProfile.setSidebar(EBSidebarRegistryFinding.POSITION_PROFILE);
            positionProfile.setAddEmptyEntry(true);

            // The feature field receives this mask and the manager. Its create() builds the
            // element that goes into the section, and remembering its value is switched off after
            // that.
            EBInputCrossedLinkedEntriesMultiFeatureInFinding feature = new EBInputCrossedLinkedEntriesMultiFeatureInFinding(this, manager);
            section2.add(feature.create());
            feature.setRememberValueFieldDisabled();
            // The position fields come right after the feature field in the linked-tables section.
            section2.add(positionPlanum);
            section2.add(positionProfile);
            // Without a linked feature there is no planum or profile to refer to.
            positionPlanum.setEnabled(false);
            positionProfile.setEnabled(false);

            // Sections two to four are each nested under sec1, not under one another.
            AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("LINKED_DATABASETABLES"), section2);
            sec1.addSubCollapsibleTitle(sec2);

            ArrayList<AbstractInputElement> section3 = new ArrayList<>();

            InputTextAreaExtendedEditor description = new InputTextAreaExtendedEditor(EBFindingManager.FURTHER_DESCRIPTION, this);
            description.setSidebar(EBSidebarRegistryFinding.FURTHER_DESCRIPTION);
            // The description area has grid size 3 by 2; the comments area below has 2 by 2.
            description.setGridX(3);
            description.setGridY(2);
            section3.add(description);

            InputTextAreaExtendedEditor comments = new InputTextAreaExtendedEditor(EBFindingManager.COMMENTS, this);
            comments.setSidebar(EBSidebarRegistryFinding.COMMENTS);
            comments.setGridX(2);
            comments.setGridY(2);
            section3.add(comments);

            // A thesaurus combo with a search field; its entries are matched case-sensitively.
            InputComboTextBoxWithThesaurusWithSearchField datation = new InputComboTextBoxWithThesaurusWithSearchField(EBFindingManager.PRELINQUARY_DATATION);
            datation.create();
            datation.setIgnoreCaseInComboBox(false);
            datation.setSidebar(EBSidebarRegistryFinding.PRELINQUARY_DATATION);
            section3.add(datation);

            InputDateChooser date = new InputDateChooser(EBFindingManager.FINDING_DATE);
            date.setSidebar(EBSidebarRegistryFinding.FINDING_DATE);
            section3.add(date);

            // Takes its choices from the coworker values of the activity, as the diary's coworker
            // fields do.
            InputComboTextBoxWithProjectData excavator = new InputComboTextBoxWithProjectData(EBFindingManager.EXCAVATOR, EBCoworkerProjectManager.VALUE);
            excavator.create();
            excavator.setIgnoreCaseInComboBox(false);
            // Only coworkers of the activity can be chosen.
            excavator.setCustomInputAllowed(false);
            excavator.setSidebar(EBSidebarRegistryFinding.EXCAVATOR);
            section3.add(excavator);

            // A thesaurus combo without a search field.
            InputComboTextBoxWithThesaurus cleaning = new InputComboTextBoxWithThesaurus(EBFindingManager.CLEANING);
            cleaning.create();
            cleaning.setIgnoreCaseInComboBox(false);
            cleaning.setSidebar(EBSidebarRegistryFinding.CLEANING);
            section3.add(cleaning);

            AbstractEntryRoot.CustomCollapsibleTitle sec3 = addSection(Loc.get("DESCRIPTION"), section3);
            sec1.addSubCollapsibleTitle(sec3);

            ArrayList<AbstractInputElement> section4 = new ArrayList<>();

            // The control section holds the two approval flags and the restoration comment.
            InputCheckBox printingApproval = new InputCheckBox(EBFindingManager.PRINTING_APPROVAL);
            printingApproval.setSidebar(EBSidebarRegistryFinding.PRINTING_APPROVAL);
            section4.add(printingApproval);

            InputCheckBox acquiredForRestoration = new InputCheckBox(EBFindingManager.ACQUIRED_FOR_RESTORATION);
            acquiredForRestoration.setSidebar(EBSidebarRegistryFinding.AQUIRED_FOR_RESTORATION);
            section4.add(acquiredForRestoration);

            InputTextField commentRestoration = new InputTextField(EBFindingManager.COMMENT_RESTORATION);
            commentRestoration.setSidebar(EBSidebarRegistryFinding.COMMENT_RESTORATION);
            section4.add(commentRestoration);

            AbstractEntryRoot.CustomCollapsibleTitle sec4 = addSection(Loc.get("CONTROL"), section4);
            sec1.addSubCollapsibleTitle(sec4);
        } catch (NotLoggedInException e) {
            // When the user is not logged in, the error is only logged; the fields built before
            // the failure stay in place and nothing is rebuilt.
            logger.error("Exception", e);
        }
    }

    /**
     * Human and animal remains carry no material: for these finding groups the material is
     * cleared and locked, for every other group it can be chosen (and is mandatory).
     */
    private void updateMaterialEnabled(Object selected) {
        // The combo's listener can fire before material exists, since material is built after the
        // finding-group field.
        if (material == null) {
            return;
        }
        // A null selection counts as a group with material. Example: choosing a group whose text
        // is in EBFindingGroupValues.getValues() clears and disables the material field. Choosing
        // any other group, or nothing, enables it again, but the cleared value does not come back.
        boolean withoutMaterial = selected != null && EBFindingGroupValues.getValues().contains(selected.toString());
        if (withoutMaterial) {
            material.clear();
        }
        material.setEnabled(!withoutMaterial);
    }

    /**
     * Position of the finding relative to the planum of the linked feature.
     */
    public InputComboIdSearchBox getPositionPlanum() {
        // Null until composeSections has built it.
        return positionPlanum;
    }

    /**
     * Position of the finding relative to the profile of the linked feature.
     */
    public InputComboIdSearchBox getPositionProfile() {
        // Null until composeSections has built it.
        return positionProfile;
    }

    /**
     * A finds label number may be used only once per activity.
     */
    @Override
    protected boolean checkBeforeSaving() {
        // The inherited checks run first; if any of them fails, the label number is not checked.
        if (!super.checkBeforeSaving()) {
            return false;
        }
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        // The combination passed to isCombinationInUse holds only the finds label number, as its
        // string representation with its column type.
        toCheck.add(new DataColumn(findsLabelNumber.getStringRepresentation(), findsLabelNumber.getColumnType()));
        if (isCombinationInUse(manager.getFindingManager(), toCheck)) {
            // When the number is taken, the field is marked, a footer warning names the column,
            // and saving stops by returning false.
            findsLabelNumber.setErrorStyle();
            Footer.displayWarning(Loc.get("VALUE_FOR_INPUTFIELD_X_ALREADY_IN_USE", EBFindingManager.FINDS_LABEL_NUMBER.getDisplayName()));
            return false;
        }
        return true;
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // The cast relies on an EBController, as composeSections does; the finding manager comes
        // from its local manager.
        return ((EBController) mainFrame.getController()).getLocalManager().getFindingManager();
    }

    @Override
    public EBEntryFinding copy(EntryDataSet data) {
        // Keeps the general mode of this mask.
        return new EBEntryFinding(generalMode, data);
    }

    @Override
    public String getTableName() {
        return EBFindingManager.TABLENAME_FINDING;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // Each call builds a new sub-navigation for the finding element.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.FINDING);
    }
}
