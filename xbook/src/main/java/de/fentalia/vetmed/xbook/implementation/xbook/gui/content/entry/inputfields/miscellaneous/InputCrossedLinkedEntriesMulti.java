/*
 * Keeps a list of entries of the manager's table that are linked to the mask's entry, one
 * single-row ExportResult per list item. load takes the keys from the data set's cross-link table
 * if it has one, or else from crossLinkedManager.load for an entry that has a key. Each key then
 * passes through addSingleRow, which skips duplicates, enforces maxItemsAllowed and fetches the
 * row through manager.getEntries. The add button hands this field to searchPanel, and addEntries
 * feeds chosen keys through the same path. save rebuilds the cross-link table from the list's keys
 * unless the last load failed.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.search.SearchEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entries of another table linked to the entry of the mask (e.g. the photos of a feature),
 * stored through a cross-linked manager. Entries are added with the search mask of the field and
 * removed from the list. Each list item is the export result of one linked entry.
 */
public class InputCrossedLinkedEntriesMulti extends AbstractInputElement {

    private static final Logger logger = LoggerFactory.getLogger(InputCrossedLinkedEntriesMulti.class);

    protected final AbstractEntry entry;
    protected final AbstractBaseEntryManager manager;
    protected final AbstractCrossLinkedManager crossLinkedManager;
    /**
     * Items stay in insertion order, and each holds exactly one row, whose key getKey reads.
     */
    protected final DefaultListModel<ExportResult> listModel = new DefaultListModel<>();
    protected final JList<ExportResult> list = new JList<>(listModel);
    protected JButton addButton;
    protected JButton removeButton;
    protected SearchEntry searchPanel;
    /**
     * Integer.MAX_VALUE means no limit; both openSearch and addSingleRow check it against the list
     * size.
     */
    private int maxItemsAllowed = Integer.MAX_VALUE;
    /**
     * Set when loading the links from the database threw, so that save does not replace the stored
     * links with an incomplete list; load and clear reset it.
     */
    private boolean loadFailed = false;

    /**
     * @param entry the mask the field belongs to
     * @param manager the manager of the linked entries
     * @param crossLinkedManager the manager of the links
     * @param mandatory whether at least one entry must be linked
     */
    public InputCrossedLinkedEntriesMulti(AbstractEntry entry, AbstractBaseEntryManager manager, AbstractCrossLinkedManager crossLinkedManager,
            boolean mandatory) {
        // The column name joins the cross-link table and the linked table with a dot, e.g. tables
        // "a" and "b" give "a.b"; its display name is the linked table's localised name.
        super(new ColumnType(crossLinkedManager.getTableName() + "." + manager.getTableName(), ColumnType.Type.VALUE,
                ColumnType.ExportType.NONE).setDisplayName(manager.getLocalisedTableName()));
        this.entry = entry;
        this.manager = manager;
        this.crossLinkedManager = crossLinkedManager;
        setMandatory(mandatory);
        gridY = 2;
        // Without this renderer the list would show ExportResult.toString; describe turns each
        // item into its joined column values.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(l, describe((ExportResult) value), index, selected, focus);
            }
        });
    }

    @Override
    protected void createFieldInput() {
        JPanel panel = new JPanel(new BorderLayout(2, 0));
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        // Both buttons are created even when hasButtons is false, so getRemoveButton and
        // getMyFocusableComponents never return null for them.
        addButton = new JButton("+");
        addButton.setToolTipText(Loc.get("ADD_LINK"));
        addButton.addActionListener(e -> openSearch());
        removeButton = new JButton("-");
        removeButton.setToolTipText(Loc.get("REMOVE_LINK"));
        removeButton.addActionListener(e -> removeSelectedItems());
        // A subclass returning false, as the display-only variant does, keeps the buttons off the
        // panel, so the links cannot be changed here.
        if (hasButtons()) {
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 2));
            buttons.add(addButton);
            buttons.add(removeButton);
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            panel.add(east, BorderLayout.EAST);
        }
        setContent(panel);
    }

    /**
     * Whether the links can be changed here.
     */
    protected boolean hasButtons() {
        return true;
    }

    /**
     * The mask to search the entries to link.
     */
    public void setSearchPanel(SearchEntry searchPanel) {
        this.searchPanel = searchPanel;
    }

    public void setMaxItemsAllowed(int maxItemsAllowed) {
        this.maxItemsAllowed = maxItemsAllowed;
    }

    public AbstractBaseEntryManager getManager() {
        return manager;
    }

    public AbstractEntry getEntry() {
        return entry;
    }

    public DefaultListModel<ExportResult> getListModel() {
        return listModel;
    }

    public JButton getRemoveButton() {
        return removeButton;
    }

    private void openSearch() {
        // Refuses before the search opens once the list is full, instead of letting the user
        // choose entries that addSingleRow would then reject.
        if (listModel.size() >= maxItemsAllowed) {
            Footer.displayWarning(Loc.get("MAXIMUM_NUMBER_OF_LINKS_REACHED", maxItemsAllowed));
            return;
        }
        // Without a search mask set, the add button does nothing.
        if (searchPanel != null) {
            searchPanel.startSearch(this);
            Content.setContent(searchPanel);
        }
    }

    /**
     * Lets a subclass change the export result of the linked entries, e.g. to show other columns.
     */
    protected ExportResult getCustomizedExportResult(ExportResult export) {
        return export;
    }

    /**
     * @return the entries of the loaded project with all their columns (null: all entries)
     */
    public ExportResult getEntries(ArrayList<Key> keys) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        return manager.getEntries(apiControllerAccess.getCurrentProject(), new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, keys,
                null, false);
    }

    /**
     * @return the export results of the entries, one per entry, as shown in the list
     */
    public ArrayList<ExportResult> getExportResults(ArrayList<Key> keys)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        ArrayList<ExportResult> results = new ArrayList<>();
        // Returns at once for no keys, without querying the manager.
        if (keys.isEmpty()) {
            return results;
        }
        // Customisation runs once on the whole result, so every single-row result below gets the
        // customised headlines.
        ExportResult all = getCustomizedExportResult(getEntries(keys));
        // Splits the result into one ExportResult per row, each copying all headlines; e.g. three
        // keys found give three list items with the same columns and one row each.
        for (Map.Entry<EntryKey, ExportRow> row : all.getEntries().entrySet()) {
            ExportResult single = new ExportResult();
            for (ColumnType headline : all.getHeadlines().keySet()) {
                single.addHeadline(headline);
            }
            LinkedHashMap<EntryKey, ExportRow> entries = new LinkedHashMap<>();
            entries.put(row.getKey(), row.getValue());
            single.setEntries(entries);
            results.add(single);
        }
        return results;
    }

    /**
     * @return the values of the linked entry, e.g. "12 | Grube"
     */
    public static String describe(ExportResult result) {
        // Joins the values of all headlines in their order, skipping missing columns, empty values
        // and "-1"; e.g. values "12", "" and "Grube" give "12 | Grube".
        StringBuilder text = new StringBuilder();
        for (ExportRow row : result.getEntries().values()) {
            for (ColumnType column : result.getHeadlines().keySet()) {
                ExportColumn value = row.getExportColumn(column);
                String data = value == null ? "" : value.getStringData();
                if (data != null && !data.isEmpty() && !data.equals("-1")) {
                    text.append(text.length() == 0 ? "" : " | ").append(data);
                }
            }
        }
        return text.toString();
    }

    /**
     * @return the key of the linked entry of the list item
     */
    protected static Key getKey(ExportResult result) {
        // Takes the first row's key, which is the only one for items built by getExportResults; a
        // result without rows would throw NoSuchElementException here.
        return result.getEntries().keySet().iterator().next().getEntryKey();
    }

    /**
     * @return the keys of all linked entries
     */
    public ArrayList<Key> getLinkedKeys() {
        ArrayList<Key> keys = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            keys.add(getKey(listModel.get(i)));
        }
        return keys;
    }

    /**
     * Links the entry, unless it is linked already or the maximum is reached.
     */
    protected void addSingleRow(Key key) {
        // Compares through Key.equals against every listed key, so a key chosen twice is linked
        // once.
        if (getLinkedKeys().contains(key)) {
            return;
        }
        if (listModel.size() >= maxItemsAllowed) {
            Footer.displayWarning(Loc.get("MAXIMUM_NUMBER_OF_LINKS_REACHED", maxItemsAllowed));
            return;
        }
        ArrayList<Key> keys = new ArrayList<>();
        keys.add(key);
        try {
            // A key with no entry in the loaded project yields no result, and nothing is added.
            for (ExportResult result : getExportResults(keys)) {
                listModel.addElement(result);
            }
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException | NoRightException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
        }
    }

    /**
     * Links the entries chosen in the search mask.
     */
    public void addEntries(ArrayList<Key> keys) {
        // Every key goes through the duplicate and limit checks, so once the limit is reached,
        // each further key shows the warning again.
        for (Key key : keys) {
            addSingleRow(key);
        }
    }

    protected void removeSelectedItems() {
        // getSelectedValuesList returns the selection at the time of the call, so removing from
        // the model inside the loop is unaffected.
        for (ExportResult result : list.getSelectedValuesList()) {
            listModel.removeElement(result);
        }
    }

    /**
     * @return the table of the mask's entries, whose side of the link the entry is on
     */
    private String getBaseTableName() {
        // crossLinkedManager picks the id and dbid columns of the cross-link rows from this table
        // name.
        return entry.getTableName();
    }

    @Override
    public void load(DataSetOld data) {
        // Clearing first makes a reload replace the list instead of appending to it.
        listModel.clear();
        loadFailed = false;
        ArrayList<Key> keys = new ArrayList<>();
        String base = getBaseTableName();
        // A cross-link table already in the data set takes priority over reading the links from
        // the database.
        DataTableOld table = data.getDataTable(crossLinkedManager.getTableName());
        if (table != null) {
            for (DataRow row : table) {
                String id = row.get(crossLinkedManager.getId(base, false));
                String dbid = row.get(crossLinkedManager.getDbid(base, false));
                // Rows that lack either the ID or the database number are skipped.
                if (id != null && !id.isEmpty() && dbid != null && !dbid.isEmpty()) {
                    keys.add(new Key(id, dbid));
                }
            }
        } else if (data instanceof EntryDataSet && ((EntryDataSet) data).getEntryKey() != null) {
            try {
                keys = crossLinkedManager.load(data.getProjectKey(), ((EntryDataSet) data).getEntryKey(), manager.getTableName());
            } catch (StatementNotExecutedException e) {
                logger.error("Exception", e);
                loadFailed = true;
                Footer.displayError(Loc.get("ERROR_WHILE_LOADING_ENTRIES"));
            }
        }
        // Each key is fetched with its own query, and duplicates and the limit apply as they do
        // when adding from the search.
        for (Key key : keys) {
            addSingleRow(key);
        }
    }

    @Override
    public void save(DataSetOld data) {
        // After a failed load, the data set's cross-link table is left untouched.
        if (loadFailed) {
            return;
        }
        String base = getBaseTableName();
        DataTableOld table = data.getOrCreateDataTable(crossLinkedManager.getTableName());
        // The table is emptied and refilled, so links removed from the list disappear from the
        // saved data.
        table.clear();
        for (Key key : getLinkedKeys()) {
            DataRow row = new DataRow(crossLinkedManager.getTableName());
            row.put(crossLinkedManager.getId(base, false), key.getID());
            row.put(crossLinkedManager.getDbid(base, false), key.getDBID());
            // Each row also records the linked table's name under "linked_to".
            row.put("linked_to", manager.getTableName());
            table.add(row);
        }
    }

    @Override
    public void clear() {
        listModel.clear();
        loadFailed = false;
    }

    @Override
    public boolean hasData() {
        return !listModel.isEmpty();
    }

    @Override
    public String getStringRepresentation() {
        return toText(getLinkedKeys());
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(list);
        components.add(addButton);
        components.add(removeButton);
        return components;
    }

    @Override
    public boolean isValidInput() {
        return !isMandatory() || !listModel.isEmpty();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The list stays enabled whatever the argument, so its items can still be scrolled and
        // selected while the rest of the field is disabled.
        list.setEnabled(true);
    }
}
