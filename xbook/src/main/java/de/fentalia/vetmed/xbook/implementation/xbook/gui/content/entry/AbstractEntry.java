package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.EntryInUseException;
import de.fentalia.vetmed.xbook.api.exception.IsAMandatoryFieldException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.exception.SwitchToNewModeImpossibleException;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XImageButton;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo.IInputIdDbnrField;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.api.helper.EntryModeHelper;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input mask for the entries of one manager: a new entry is saved, a loaded one updated or
 * deleted. In multi-edit mode the mask writes its filled fields into all entries chosen in the
 * listing.
 */
public abstract class AbstractEntry extends AbstractEntryRoot {

    private static final Logger logger = LoggerFactory.getLogger(AbstractEntry.class);

    private XImageButton newButton;
    private XImageButton deleteButton;
    private XImageButton saveButton;
    private ArrayList<Key> multiEditEntries = new ArrayList<>();
    private AbstractEntry returnEntry;
    private IInputIdDbnrField returnField;

    public AbstractEntry(GeneralInputMaskMode mode, boolean doInit) {
        super(mode, doInit);
    }

    /**
     * A mask showing the entry.
     */
    public AbstractEntry(GeneralInputMaskMode mode, EntryDataSet data) {
        this(mode, true);
        if (data != null) {
            setEntryData(data, true);
        }
    }

    /**
     * @return the manager of the entries of this mask; by default that of the input units
     */
    protected AbstractBaseEntryManager getManager() throws NotLoggedInException {
        return mainFrame.getController().getLocalManager().getAbstractInputUnitManager();
    }

    /**
     * @return the table of the entries of this mask
     */
    public abstract String getTableName();

    /**
     * @return a new mask of the same kind and mode showing the data
     */
    public AbstractEntry copy(EntryDataSet data) {
        try {
            // Needs a public constructor (GeneralInputMaskMode, EntryDataSet) in the concrete
            // class, since getConstructor finds only public ones. Without it,
            // IllegalStateException.
            return getClass().getConstructor(GeneralInputMaskMode.class, EntryDataSet.class).newInstance(generalMode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " cannot be copied", e);
        }
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        // The multi-edit bar holds only back and save-for-all. The button fields stay unset, hence
        // the null checks in the other methods.
        if (isMultiEditMode()) {
            panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_BACK, Loc.get("BACK"), e -> backToListing());
            panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE_FOR_ALL_SELECTED"), 1.7,
                    e -> saveMultiEdit());
            return panel;
        }
        newButton = panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_NEW, Loc.get("NEW_ENTRY"), e -> {
            try {
                toNewEntryMode(false);
            } catch (SwitchToNewModeImpossibleException ex) {
                logger.error("Exception", ex);
            }
        });
        deleteButton = panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_DELETE, Loc.get("DELETE"),
                e -> deleteEntry());
        // Hidden until an entry is loaded.
        deleteButton.setVisible(false);
        saveButton = panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SAVE, Loc.get("SAVE"), e -> save());
        return panel;
    }

    @Override
    protected void toUpdateEntryMode() throws SwitchToNewModeImpossibleException {
        super.toUpdateEntryMode();
        if (deleteButton != null) {
            deleteButton.setVisible(!isReadOnly());
        }
    }

    /**
     * The controller no longer takes the entry shown before as the loaded one.
     */
    @Override
    public void toNewEntryMode(boolean ignoreRememberValues) throws SwitchToNewModeImpossibleException {
        super.toNewEntryMode(ignoreRememberValues);
        // Multi edit has no single loaded entry to unload.
        if (!isMultiEditMode()) {
            try {
                mainFrame.getController().unloadEntry(getManager());
            } catch (NotLoggedInException e) {
                logger.info("Exception", e);
            }
        }
        if (deleteButton != null) {
            deleteButton.setVisible(false);
        }
    }

    @Override
    public void clearFields() {
        super.clearFields();
        if (deleteButton != null) {
            deleteButton.setVisible(false);
        }
    }

    /**
     * A read-only mask offers no buttons to change entries.
     */
    @Override
    protected void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        for (XImageButton button : new XImageButton[] {newButton, saveButton, deleteButton}) {
            if (button != null) {
                // Delete appears only when writable and an entry is loaded. For example, writable
                // without loaded data gives new and save only.
                button.setVisible(!readOnly && (button != deleteButton || loadedData != null));
            }
        }
    }

    /**
     * Checks and saves the entry, reporting the outcome in the footer. After a new entry the mask
     * is emptied for the next one.
     */
    public void save() {
        if (!checkBeforeSaving()) {
            return;
        }
        // Decided before loadedData is replaced by the save. Data without a key also counts as a
        // new entry.
        boolean isNewEntry = loadedData == null || loadedData.getEntryKey() == null;
        try {
            // Replaced only on success; after a failure the loaded data stays as it was.
            loadedData = saveEntryWithCurrentValues();
            Footer.displayConfirmation(Loc.get("ENTRY_SUCCESSFULLY_SAVED"));
            actionOnSave(isNewEntry);
        } catch (IsAMandatoryFieldException e) {
            Footer.displayWarning(Loc.get("PLEASE_FILL_MANDATORY_FIELDS"));
        } catch (NotLoggedInException | NoRightException | NotConnectedException | IOException | NotLoadedException | EntriesException
                | StatementNotExecutedException e) {
            showFailure(e, "ERROR_WHILE_SAVING_ENTRY");
        }
    }

    /**
     * Reports a failed save or delete: without login the login screen, else a message in the footer
     * (the one of errorKey for failures other than missing rights or connection).
     */
    private void showFailure(Exception e, String errorKey) {
        if (e instanceof NotLoggedInException) {
            mainFrame.displayLoginScreen();
        } else if (e instanceof NoRightException) {
            Footer.displayError(Loc.get("ERROR_MESSAGE>NO_RIGHTS"));
        } else {
            logger.error("Exception", e);
            // A connection or I/O failure is shown as working offline.
            Footer.displayError(Loc.get(e instanceof NotConnectedException || e instanceof IOException ? "WORKING_OFFLINE" : errorKey));
        }
    }

    /**
     * Saves the values of the fields as the loaded entry, or as a new one.
     *
     * @return the saved data, with the key of the entry
     */
    protected EntryDataSet saveEntryWithCurrentValues() throws NotLoggedInException, IsAMandatoryFieldException, NotLoadedException,
            EntriesException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        // Stops at the first invalid mandatory field; only that one is marked.
        for (AbstractInputElement element : getInputElements()) {
            if (element.isMandatory() && !element.isValidInput()) {
                element.setErrorStyle();
                throw new IsAMandatoryFieldException(element.getColumnType());
            }
        }
        ProjectDataSet project = mainFrame.getController().getCurrentProject();
        EntryDataSet data = new EntryDataSet(loadedData == null ? null : loadedData.getEntryKey(), project.getProjectKey(),
                mainFrame.getController().getDbName(), getTableName());
        saveFields(data);
        mainFrame.getController().saveEntry(getManager(), data);
        return data;
    }

    /**
     * After saving: a mask opened to create an entry for a field of another mask returns there with
     * the entry chosen; otherwise the mask is emptied for the next entry if wanted, or keeps showing
     * the saved one.
     */
    protected void actionOnSave(boolean toNewEntry) {
        if (returnEntry != null && loadedData != null) {
            AbstractEntry target = returnEntry;
            IInputIdDbnrField field = returnField;
            // The return target is used once: it is cleared before switching back, so later saves
            // stay in this mask.
            returnEntry = null;
            returnField = null;
            field.selectEntry(loadedData.getEntryKey());
            Content.setContent(target);
            return;
        }
        try {
            if (toNewEntry) {
                toNewEntryMode(false);
            } else {
                toUpdateEntryMode();
            }
        } catch (SwitchToNewModeImpossibleException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * After the next save, the mask returns to the given one and chooses the saved entry in the
     * field.
     */
    public void setReturnTarget(AbstractEntry entry, IInputIdDbnrField field) {
        this.returnEntry = entry;
        this.returnField = field;
    }

    /**
     * @return true if another entry of the current project (not the loaded one) already holds all
     *         the given values; false if that cannot be looked up, which does not block saving
     */
    protected boolean isCombinationInUse(AbstractEntryManager manager, ArrayList<DataColumn> columns) {
        try {
            // The loaded entry is left out so it does not clash with its own values.
            Key entryKey = loadedData == null ? null : loadedData.getEntryKey();
            return manager.combinationAlreadyExistsInDatabase(mainFrame.getController().getCurrentProject().getProjectKey(), entryKey,
                    columns);
        } catch (StatementNotExecutedException | NotLoadedException e) {
            logger.error("Exception", e);
            // If the lookup fails, false is returned so saving is not blocked.
            return false;
        }
    }

    private void deleteEntry() {
        if (loadedData == null || loadedData.getEntryKey() == null) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, Loc.get("DELETE_ENTRY_QUESTION"), Loc.get("DELETE"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            mainFrame.getController().deleteEntry(getManager(), loadedData.getEntryKey());
            Footer.displayConfirmation(Loc.get("ENTRY_DELETED"));
            // After a delete the mask empties and ignores remembered values.
            toNewEntryMode(true);
        } catch (EntryInUseException e) {
            // The entry is still referenced elsewhere, so it stays and the mask keeps showing it.
            Footer.displayWarning(Loc.get("ENTRY_IN_USE"));
        } catch (NotLoggedInException | NoRightException | NotConnectedException | IOException | NotLoadedException
                | StatementNotExecutedException | SwitchToNewModeImpossibleException e) {
            showFailure(e, "ERROR_WHILE_DELETING_ENTRY");
        }
    }

    /* ------------------------------------------------------------ multi edit */

    /**
     * The entries the multi-edit mask writes into; the fields start empty.
     */
    public void setMultiEditEntries(ArrayList<Key> entries) {
        // Copied so later changes to the caller's list do not reach this mask.
        multiEditEntries = new ArrayList<>(entries);
        EntryModeHelper.setToMultiEditMode();
        clearFields();
        Footer.displayConfirmation(Loc.get("X_ENTRIES_SELECTED_FOR_MULTI_EDIT", entries.size()));
    }

    /**
     * Writes the filled fields (and the fields depending on them) into every chosen entry; the
     * other values of the entries stay.
     */
    protected void saveMultiEdit() {
        ArrayList<AbstractInputElement> toSave = new ArrayList<>();
        for (AbstractInputElement element : getInputElements()) {
            if (element.hasData() && element.isMultiEditAllowed() && !toSave.contains(element)) {
                toSave.add(element);
                // Dependents go in even when empty or not allowed for multi edit. contains() keeps
                // each field once: A filled with dependents B and C, and B filled too, gives A, B,
                // C.
                for (AbstractInputElement dependent : element.getDirectDependInputFields()) {
                    if (!toSave.contains(dependent)) {
                        toSave.add(dependent);
                    }
                }
            }
        }
        // An empty field set, no chosen entries or a failed check all give the same warning, and
        // nothing is written.
        if (toSave.isEmpty() || multiEditEntries.isEmpty() || !checkBeforeSaving()) {
            Footer.displayWarning(Loc.get("NOTHING_TO_SAVE"));
            return;
        }
        try {
            ProjectDataSet project = mainFrame.getController().getCurrentProject();
            // Entries are saved one after another. A failure stops the loop, and the entries saved
            // before it stay saved.
            for (Key key : multiEditEntries) {
                // Each entry gets only the collected fields, so its other values stay. The
                // mandatory check of single save is not applied here.
                EntryDataSet data = new EntryDataSet(key, project.getProjectKey(), mainFrame.getController().getDbName(), getTableName());
                for (AbstractInputElement element : toSave) {
                    element.save(data);
                }
                mainFrame.getController().saveEntry(getManager(), data);
            }
            Footer.displayConfirmation(Loc.get("X_ENTRIES_SAVED", multiEditEntries.size()));
            // Back to the listing only after all entries are saved.
            backToListing();
        } catch (NotLoggedInException | NoRightException | NotConnectedException | IOException | NotLoadedException
                | StatementNotExecutedException e) {
            showFailure(e, "ERROR_WHILE_SAVING_ENTRY");
        }
    }

    private void backToListing() {
        try {
            mainFrame.displayListingScreen(getManager());
        } catch (NotLoggedInException e) {
            mainFrame.displayLoginScreen();
        }
    }
}
