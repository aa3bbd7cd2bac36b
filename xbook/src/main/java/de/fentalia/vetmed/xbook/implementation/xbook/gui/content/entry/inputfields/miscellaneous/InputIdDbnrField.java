/*
 * Offers the loaded project's entries of another table in a combo box whose first item is a blank
 * with a null key, meaning none. fillCombo queries manager.getEntries, labels each key with
 * manager.toString and restores the previous choice; it runs on build, on reload and whenever
 * EventRegistry reports a change to the manager's table. load builds a Key from the ID and
 * database-number columns, and save writes both back, "-1" for none. With a target mask, the "new"
 * button opens it cleared, and selectEntry refills the list before choosing the given key.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.event.ValueEventListener;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.content.entry.inputfields.combo.IInputIdDbnrField;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.EntryProxy;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Choice of an entry of another table (e.g. the ACPP of a feature) among the entries of the loaded
 * project; its ID and database number are stored in two columns ("-1" for none). With a target
 * mask, a button opens it to create a new entry, which is chosen here once saved.
 */
public class InputIdDbnrField extends AbstractInputElement implements IInputIdDbnrField, ValueEventListener {

    private static final Logger logger = LoggerFactory.getLogger(InputIdDbnrField.class);

    protected final ColumnType columnTypeDbid;
    protected final AbstractBaseEntryManager manager;
    protected final AbstractEntry targetEntry;
    protected final JComboBox<KeyItem> combo = new JComboBox<>();
    /**
     * Exists only when a target mask was given; otherwise it stays null, and
     * getMyFocusableComponents adds that null.
     */
    private JButton newButton;

    public InputIdDbnrField(ColumnType columnTypeId, ColumnType columnTypeDbid, AbstractBaseEntryManager manager, AbstractEntry targetEntry) {
        super(columnTypeId);
        this.columnTypeDbid = columnTypeDbid;
        this.manager = manager;
        this.targetEntry = targetEntry;
        combo.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
    }

    @Override
    protected void createFieldInput() {
        // Filled here so that the entries are present before the first load selects one.
        fillCombo();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(combo, BorderLayout.CENTER);
        if (targetEntry != null) {
            newButton = new JButton(Loc.get("NEW"));
            newButton.addActionListener(e -> openTargetEntry());
            panel.add(newButton, BorderLayout.EAST);
        }
        setContent(panel);
        // From now on, every value update of the manager's table refills the combo through
        // onValueUpdated.
        EventRegistry.addValueListener(manager.getTableName(), this);
    }

    /**
     * Shows the target mask empty; once it saved the new entry, it is chosen here.
     */
    private void openTargetEntry() {
        // Cleared so that the mask starts a new entry; only an EntryProxy is given this field as
        // its linked input.
        targetEntry.clearFields();
        if (targetEntry instanceof EntryProxy) {
            ((EntryProxy) targetEntry).setLinkedInputField(this);
        }
        Content.setContent(targetEntry);
    }

    /**
     * Fills the choice with the entries of the loaded project, keeping the chosen one.
     */
    private void fillCombo() {
        // Read before removeAllItems, which drops the selection.
        Key selected = getSelectedKey();
        combo.removeAllItems();
        // The blank item stays first, so index 0 always means no choice.
        combo.addItem(new KeyItem(null, ""));
        try {
            Key projectKey = apiControllerAccess.getCurrentProject().getProjectKey();
            ExportResult result = manager.getEntries(apiControllerAccess.getCurrentProject(), new ArrayList<>(),
                    ColumnType.ExportType.ALL, false, 0, 0, null, null, true);
            for (Key key : result.getKeyList()) {
                combo.addItem(new KeyItem(key, manager.toString(projectKey, key, false)));
            }
        } catch (NotLoadedException e) {
            logger.debug("No project loaded", e);
        } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
        }
        // A previously chosen entry that is no longer listed falls back to the blank item.
        setSelectedKey(selected);
    }

    @Override
    public void reload() {
        fillCombo();
    }

    @Override
    public void onValueUpdated() {
        fillCombo();
    }

    @Override
    public void selectEntry(Key key) {
        // Refilling first makes a just-saved entry available to select.
        fillCombo();
        setSelectedKey(key);
    }

    /**
     * @return the key of the chosen entry, or null
     */
    public Key getSelectedKey() {
        KeyItem item = (KeyItem) combo.getSelectedItem();
        return item == null ? null : item.key;
    }

    public void setSelectedKey(Key key) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // A null key matches the blank item; other keys match through Key.equals.
            if (key == null ? combo.getItemAt(i).key == null : key.equals(combo.getItemAt(i).key)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // An unknown key selects the blank item, or nothing if the combo is empty.
        combo.setSelectedIndex(combo.getItemCount() > 0 ? 0 : -1);
    }

    /**
     * @return the ID of the chosen entry, "-1" for none
     */
    public String getSelectedID() {
        Key key = getSelectedKey();
        return key == null ? "-1" : String.valueOf(key.getID());
    }

    /**
     * @return the database number of the chosen entry, "-1" for none
     */
    public String getSelectedDBID() {
        Key key = getSelectedKey();
        return key == null ? "-1" : String.valueOf(key.getDBID());
    }

    public ColumnType getColumnTypeDbid() {
        return columnTypeDbid;
    }

    @Override
    public void load(DataSetOld data) {
        DataRow row = getDataRow(data);
        String id = row.get(columnType);
        String dbid = row.get(columnTypeDbid);
        try {
            // A missing or empty column means no choice, as does a value that Key cannot parse
            // (NumberFormatException).
            setSelectedKey(id == null || dbid == null || id.isEmpty() || dbid.isEmpty() ? null : new Key(id, dbid));
        } catch (NumberFormatException e) {
            setSelectedKey(null);
        }
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getSelectedID());
        getDataRow(data).put(columnTypeDbid, getSelectedDBID());
    }

    @Override
    public void clear() {
        setSelectedKey(null);
    }

    @Override
    public String getStringRepresentation() {
        KeyItem item = (KeyItem) combo.getSelectedItem();
        // The blank item gives "", while a chosen entry gives its label from manager.toString.
        return item == null || item.key == null ? "" : item.text;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(combo);
        components.add(newButton);
        return components;
    }

    @Override
    public boolean isValidInput() {
        // Valid only with an entry chosen, whether or not the field is mandatory.
        return getSelectedKey() != null;
    }

    /**
     * An entry offered, with its text.
     */
    public static class KeyItem {

        private final Key key;
        private final String text;

        public KeyItem(Key key, String text) {
            this.key = key;
            // A null label becomes "", so toString never returns null.
            this.text = text == null ? "" : text;
        }

        public Key getKey() {
            return key;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
