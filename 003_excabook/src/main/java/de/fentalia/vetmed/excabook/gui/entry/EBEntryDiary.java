/*
 * Builds the diary entry mask as two collapsible sections, with the description section nested
 * under the diary section, and ties the mask to the diary table, the diary manager and the diary
 * sub-navigation. composeSections creates each input field, attaches its sidebar help and adds it
 * to a section list, and the list order is the order the fields are shown in. Author, excavation
 * lead and the coworkers of the day all take their choices from the coworker values of the
 * activity and refuse free text. Begin and end are the only fields this class keeps after
 * composeSections has run. copy builds a new mask in the same general mode around another data
 * set.
 */
package de.fentalia.vetmed.excabook.gui.entry;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.entry.inputfields.EBInputTimeChooser;
import de.fentalia.vetmed.excabook.gui.navigation.EBSubNavigationEntry;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryDiary;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryDiary;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntryRoot;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBoxWithProjectData;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputDateChooser;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextAreaExtendedEditor;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

import java.util.ArrayList;

/**
 * Entry mask for an excavation diary entry: date, working hours, the people of the day and what
 * was done and observed.
 */
public class EBEntryDiary extends AbstractEBEntry {

    /**
     * Begin and end of the working day. Each time chooser swaps the two when begin is later than
     * end, so both are kept here.
     */
    private EBInputTimeChooser begin;
    private EBInputTimeChooser end;

    /**
     * Mask in the given mode without data; the second constructor wraps an existing data set and
     * is the one copy uses.
     */
    public EBEntryDiary(GeneralInputMaskMode m) {
        super(m);
    }

    public EBEntryDiary(GeneralInputMaskMode m, EntryDataSet data) {
        super(m, data);
    }

    @Override
    public void composeSections() {
        // Holds the fields of the first section; addSection receives them in this order.
        ArrayList<AbstractInputElement> section1 = new ArrayList<>();

        InputDateChooser date = new InputDateChooser(EBDiaryManager.DATE);
        date.setSidebar(EBSidebarRegistryDiary.DATE);
        section1.add(date);

        section1.add(getCoworkerField(EBDiaryManager.AUTHOR, EBSidebarRegistryDiary.AUTHOR));

        // Both time choosers receive this mask. The fields are assigned only here, so getBegin and
        // getEnd return null until composeSections has run.
        begin = new EBInputTimeChooser(EBDiaryManager.BEGIN, this);
        begin.setSidebar(EBSidebarRegistryDiary.BEGIN);
        section1.add(begin);

        end = new EBInputTimeChooser(EBDiaryManager.END, this);
        end.setSidebar(EBSidebarRegistryDiary.END);
        section1.add(end);

        section1.add(getCoworkerField(EBDiaryManager.EXCAVATION_LEAD, EBSidebarRegistryDiary.EXCAVATION_LEAD));

        // The coworkers of the day are stored in their own table, one row per name, and can
        // only be chosen from the coworkers of the activity.
        InputMultiComboTextBoxWithProjectData coworkers = new InputMultiComboTextBoxWithProjectData(
                EBCoworkersDiaryManager.COWORKERS, EBCoworkerProjectManager.VALUE, EBCoworkersDiaryManager.TABLENAME_COWORKERS_DIARY);
        // This sidebar entry is built from a localized text, not taken from the diary sidebar
        // registry like the other fields.
        coworkers.setSidebar(new EBSidebarEntryDiary(EBCoworkersDiaryManager.COWORKERS, Loc.get("SIDEBAR_ENTRY_DIARY>COWORKERS")));
        coworkers.setCustomInputAllowed(false);
        // Uses the same grid x of 2 that getTextArea gives the text areas.
        coworkers.setGridX(2);
        section1.add(coworkers);

        // Only the first section is added with the false flag; the second uses the two-argument
        // addSection.
        AbstractEntryRoot.CustomCollapsibleTitle sec1 = addSection(Loc.get("DIARY"), section1, false);

        ArrayList<AbstractInputElement> section2 = new ArrayList<>();
        section2.add(getTextArea(EBDiaryManager.ACTIVITY, EBSidebarRegistryDiary.ACTIVITY));
        section2.add(getTextArea(EBDiaryManager.OBSERVATIONS, EBSidebarRegistryDiary.OBSERVATIONS));

        InputTextField weather = new InputTextField(EBDiaryManager.WEATHER);
        weather.setSidebar(EBSidebarRegistryDiary.WEATHER);
        section2.add(weather);

        section2.add(getTextArea(EBDiaryManager.COMMENTS, EBSidebarRegistryDiary.COMMENTS));

        AbstractEntryRoot.CustomCollapsibleTitle sec2 = addSection(Loc.get("DESCRIPTION"), section2);
        // Nesting sec2 under sec1 makes the description section a sub-title of the diary section.
        sec1.addSubCollapsibleTitle(sec2);
    }

    /**
     * A single name out of the coworkers of the activity; free text is not accepted.
     */
    private InputComboTextBoxWithProjectData getCoworkerField(ColumnType columnType, SidebarPanel sidebar) {
        // create() runs first, then matching against the combo becomes case-sensitive, custom
        // input is turned off and the sidebar is set. The finding mask configures its coworker
        // combo in the same order.
        InputComboTextBoxWithProjectData field = new InputComboTextBoxWithProjectData(columnType, EBCoworkerProjectManager.VALUE);
        field.create();
        field.setIgnoreCaseInComboBox(false);
        field.setCustomInputAllowed(false);
        field.setSidebar(sidebar);
        return field;
    }

    /**
     * Text area with the extended editor, bound to this mask and sized 2 by 2 in the grid; it is
     * used for activity, observations and comments.
     */
    private InputTextAreaExtendedEditor getTextArea(ColumnType columnType, SidebarPanel sidebar) {
        InputTextAreaExtendedEditor area = new InputTextAreaExtendedEditor(columnType, this);
        area.setSidebar(sidebar);
        area.setGridX(2);
        area.setGridY(2);
        return area;
    }

    /**
     * Null before composeSections.
     */
    public EBInputTimeChooser getBegin() {
        return begin;
    }

    public EBInputTimeChooser getEnd() {
        return end;
    }

    @Override
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        // The cast relies on the main frame's controller being an EBController, whose local
        // manager supplies the diary manager.
        return ((EBController) mainFrame.getController()).getLocalManager().getDiaryManager();
    }

    @Override
    public EBEntryDiary copy(EntryDataSet data) {
        // Keeps the general mode of this mask.
        return new EBEntryDiary(generalMode, data);
    }

    @Override
    public String getTableName() {
        return EBDiaryManager.TABLENAME_DIARY;
    }

    @Override
    public AbstractSubNavigation getSubNavigation() {
        // Each call builds a new sub-navigation for the diary element.
        return new EBSubNavigationEntry(mainFrame, EBSubNavigationEntry.Elements.DIARY);
    }
}
