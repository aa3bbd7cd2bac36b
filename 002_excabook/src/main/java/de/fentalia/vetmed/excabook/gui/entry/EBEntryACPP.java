/*
 * Builds the input mask for ACPP entries. composeSections creates the area, cut, planum and
 * profile fields, gives each a sidebar and adds them as one section. Document listeners on planum
 * and profile keep the two fields mutually exclusive: valid text in one clears and disables the
 * other. The overridden isMandatory methods drop the mandatory requirement while a field is
 * disabled. Before saving, checkBeforeSaving runs the inherited checks and then asks the ACPP
 * manager whether the same four values already exist in the current project.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputACPPTextField;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryACPP;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers.InputIntegerField;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input mask for ACPP entries (area, cut, planum and profile). Planum and
 * profile exclude each other: entering one disables the other.
 *
 */
public class EBEntryACPP extends AbstractEBEntry {

    private static final Logger logger = LoggerFactory
            .getLogger(EBEntryACPP.class);

    private InputIntegerField area;
    private InputTextField cut;
    private InputTextField planum;
    private InputTextField profile;
    private EBQueryManager manager;

    /**
     * This will create a new entry.
     *
     * @param m the GeneralInputMaskMode for the entry
     */
    public EBEntryACPP(GeneralInputMaskMode m) {
        super(m);
    }
    
    public EBEntryACPP(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    /**
     * This method will compose the ACPP input section with the fields area,
     * cut, planum and profile.
     */
    @Override
    public void composeSections() {
        try {
            // The local manager is kept in a field because checkBeforeSaving uses it later for the
            // duplicate lookup. If the controller throws NotLoggedInException here, it is logged
            // and no section is added.
            manager = ((EBController)mainFrame.getController()).getLocalManager();

            ArrayList<AbstractInputElement> section = new ArrayList<>();

            area = new InputIntegerField(EBACPPManager.AREA);
            area.setSidebar(new EBSidebarEntryACPP(EBACPPManager.AREA, Loc.get("SIDEBAR_ENTRY_ACPP>AREA")));
            area.create();
            section.add(area);
            
            cut = new EBInputACPPTextField(EBACPPManager.CUT);
            cut.setSidebar(new EBSidebarEntryACPP(EBACPPManager.CUT, Loc.get("SIDEBAR_ENTRY_ACPP>CUT")));
            cut.create();
            section.add(cut);

            // Planum reports itself as mandatory only while isEnabled is true and the inherited
            // check also says mandatory. A planum field that was disabled by input in profile is
            // therefore not treated as required.
            planum = new EBInputACPPTextField(EBACPPManager.PLANUM) {
                @Override
                public boolean isMandatory() {
                    return isEnabled && super.isMandatory();
                }
            };
            planum.setSidebar(new EBSidebarEntryACPP(EBACPPManager.PLANUM, Loc.get("SIDEBAR_ENTRY_ACPP>PLANUM")));
            planum.create();
            section.add(planum);

            // Mirrors the planum override, so profile stops being mandatory while planum's input
            // keeps it disabled.
            profile = new EBInputACPPTextField(EBACPPManager.PROFILE) {
                @Override
                public boolean isMandatory() {
                    return isEnabled && super.isMandatory();
                }
            };
            profile.setSidebar(new EBSidebarEntryACPP(EBACPPManager.PROFILE, Loc
                    .get("SIDEBAR_ENTRY_ACPP>PROFILE")));
            profile.create();
            section.add(profile);

            // The listeners are attached only after both fields exist, because each listener holds
            // a reference to the other field. Typing "P1" into planum clears and disables profile.
            // Deleting planum back to empty re-enables profile and restores its mandatory style.
            planum.getTextField().getDocument().addDocumentListener(
                    getPlanumProfileDependenceListener(planum, profile));
            profile.getTextField().getDocument().addDocumentListener(
                    getPlanumProfileDependenceListener(profile, planum));

            addSection(Loc.get("ACPP"), section, false);
        } catch (NotLoggedInException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * All three document callbacks run the same handler, so every kind of text change re-evaluates
     * the dependency between input and dependentInput.
     */
    private DocumentListener getPlanumProfileDependenceListener(
            InputTextField input, InputTextField dependentInput) {
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                handlePlanumProfileDependence(input, dependentInput);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                handlePlanumProfileDependence(input, dependentInput);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                handlePlanumProfileDependence(input, dependentInput);
            }
        };
    }

    private void handlePlanumProfileDependence(InputTextField input,
                                               InputTextField dependentInput) {
        // When input holds a valid value, the dependent field is emptied before it is disabled, so
        // it cannot keep stale text. Otherwise the dependent field is enabled again and shown with
        // mandatory styling.
        if (validInput(input)) {
            dependentInput.clear();
            dependentInput.setEnabled(false);
            dependentInput.setMandatoryStyle(false, false);
        } else {
            dependentInput.setEnabled(true);
            dependentInput.setMandatoryStyle(true, false);
        }
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        return ((EBController)mainFrame.getController()).getLocalManager().getAcppManager();
    }

    /**
     * This method checks the value of the entry before saving.
     */
    @Override
    protected boolean checkBeforeSaving() {
        if (!super.checkBeforeSaving()) {
            return false;
        }

        // The current values are collected as value/type pairs: area, cut, profile, then planum.
        // These pairs are the combination the manager compares against stored entries.
        ArrayList<DataColumn> toCheck = new ArrayList<>();
        toCheck.add(new DataColumn(area.getStringRepresentation(), area.getColumnType()));
        toCheck.add(new DataColumn(cut.getStringRepresentation(), cut.getColumnType()));
        toCheck.add(new DataColumn(profile.getStringRepresentation(), profile.getColumnType()));
        toCheck.add(new DataColumn(planum.getStringRepresentation(), planum.getColumnType()));
        
        try {
            // A new entry passes a null key. An entry opened from loadedData passes its own key
            // along with the values, so the lookup receives the identity of the row being edited.
            Key entryKey = null;
            if (loadedData != null && loadedData.getEntryKey() != null) {
                entryKey = loadedData.getEntryKey();
            }
            if (manager.getAcppManager().combinationAlreadyExistsInDatabase(
                mainFrame.getController().getCurrentProject().getProjectKey(),
                entryKey, toCheck)) {
                // When the combination already exists, a warning is shown in the footer and saving
                // is refused by returning false.
                Footer.displayWarning(Loc.get("COMBINATION_OF_AREA_CUT_PROFILE_PLANUM_ALREADY_EXISTS_IN_DATABASE"));
                return false;
            }
        } catch (StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            return true;
        }
        return true;
    }

    /**
     * Returns the name of the table to be used
     *
     * @return the name of the table
     */
    @Override
    public String getTableName() {
        return "acpp";
    }

    /**
     * Returns false for an empty string and for the string "-1"; any other text, such as "3",
     * counts as valid input. This decides whether the paired field gets disabled.
     */
    public boolean validInput(InputTextField textField) {
        return !(textField.getStringRepresentation().equals("-1") || textField.getStringRepresentation().isEmpty());
    }

    /**
     * Returns the sub navigation for entries
     *
     * @return the EBSubNavigationEntry instance
     */
    @Override
    public AbstractSubNavigation getSubNavigation() {
        return new EBSubNavigationEntry(mainFrame);
    }
}
