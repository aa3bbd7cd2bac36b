/*
 * Relates the entry to other entries of the same table in one hierarchy of an interstratigraphic
 * relation. A combo box offers candidates, reloaded every time its popup opens. They come from
 * getInterstratigraphyData for the key chosen in the ACPP field, minus entries already listed. "+"
 * moves the chosen candidate into the list and "-" removes the selected list entries. load
 * rebuilds the list from this hierarchy's rows of the relation table, and save rewrites those rows
 * after a marker row. Subclasses supply the candidate lookup and a placeholder for keys that are
 * no longer found.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyData;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputIdDbnrField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entries of the same table in one interstratigraphic relation to the entry (e.g. the older
 * features). Entries are chosen among those of the ACPP chosen in the mask (all entries without an
 * ACPP field) and stored as rows of the relation table with their hierarchy.
 *
 * @param <T> the entry data offered
 */
public abstract class InputInterstratigraphyFields<T extends InterstratigraphyData> extends AbstractInputElement {

    private static final Logger logger = LoggerFactory.getLogger(InputInterstratigraphyFields.class);

    protected final AbstractInputUnitManager manager;
    protected final String tableName;
    protected final AbstractInterstratigraphyManager.Hierarchy hierarchy;
    protected final InputIdDbnrField acppField;
    /**
     * The combo holds candidates not yet related, and listModel holds the related entries; the
     * keys in listModel drive both saving and the filtering of candidates.
     */
    protected final JComboBox<T> combo = new JComboBox<>();
    protected final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);
    private JButton addButton;
    private JButton removeButton;

    public InputInterstratigraphyFields(AbstractInputUnitManager manager, String columnDisplayName, String tableName,
            AbstractInterstratigraphyManager.Hierarchy hierarchy, InputIdDbnrField acppField) {
        // Each table and hierarchy pair gets its own column type named tableName + "." +
        // hierarchy, so several elements can share one relation table.
        super(new ColumnType(tableName + "." + hierarchy, ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName(columnDisplayName));
        this.manager = manager;
        this.tableName = tableName;
        this.hierarchy = hierarchy;
        this.acppField = acppField;
        gridY = 2;
    }

    /**
     * @return the data shown for a related entry that is not among the offered ones
     */
    protected abstract T getInterstratigraphyDataWithMissingValues(Key key);

    /**
     * @return the entries that can be related, for the ACPP (null: all)
     */
    protected abstract LinkedHashMap<String, T> getInterstratigraphyData(Key key)
            throws NotLoadedException, NotConnectedException, StatementNotExecutedException, IOException, NoRightException, NotLoggedInException;

    @Override
    protected void createFieldInput() {
        combo.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Reloading when the popup opens makes the candidates follow the current ACPP
                // choice and the current list without extra listeners.
                reload();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        addButton = new JButton("+");
        addButton.setToolTipText(Loc.get("ADD"));
        addButton.addActionListener(e -> addSelected());
        removeButton = new JButton("-");
        removeButton.setToolTipText(Loc.get("REMOVE"));
        // A removed entry is not put back into the combo at once; it appears again the next time
        // the popup opens and reload runs.
        removeButton.addActionListener(e -> {
            for (T data : list.getSelectedValuesList()) {
                listModel.removeElement(data);
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(combo, BorderLayout.CENTER);
        top.add(addButton, BorderLayout.EAST);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        east.add(removeButton, BorderLayout.NORTH);
        bottom.add(east, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout(0, 2));
        panel.add(top, BorderLayout.NORTH);
        panel.add(bottom, BorderLayout.CENTER);
        setContent(panel);
    }

    /**
     * Lookup failures are logged and give an empty collection. A failed lookup then shows no
     * candidates, and load shows every stored relation through placeholders.
     */
    private Collection<T> loadData(Key acpp) {
        try {
            return getInterstratigraphyData(acpp).values();
        } catch (NotLoadedException | NotConnectedException | StatementNotExecutedException | IOException | NoRightException
                | NotLoggedInException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }

    /**
     * Offers the entries of the ACPP chosen in the mask that are not related yet.
     */
    @Override
    public void reload() {
        // Without an ACPP field the key is null, which getInterstratigraphyData reads as all
        // entries.
        Key acpp = acppField == null ? null : acppField.getSelectedKey();
        ArrayList<Key> related = getRelatedKeys();
        combo.removeAllItems();
        for (T data : loadData(acpp)) {
            // Keys are compared with equals, so entries already in the list are left out even if
            // their displayed data differ.
            if (!related.contains(data.getKey())) {
                combo.addItem(data);
            }
        }
    }

    private void addSelected() {
        Object selected = combo.getSelectedItem();
        // Checking the listed keys keeps out duplicates even if the combo has not been reloaded
        // since the entry was added.
        if (selected != null && !getRelatedKeys().contains(((InterstratigraphyData) selected).getKey())) {
            listModel.addElement(combo.getItemAt(combo.getSelectedIndex()));
            combo.removeItem(selected);
        }
    }

    private ArrayList<Key> getRelatedKeys() {
        ArrayList<Key> keys = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            keys.add(listModel.get(i).getKey());
        }
        return keys;
    }

    @Override
    public void load(DataSetOld data) {
        // The list is emptied first so that loading replaces rather than merges; without a
        // relation table the list stays empty.
        listModel.clear();
        DataTableOld table = data.getDataTable(tableName);
        if (table == null) {
            return;
        }
        Collection<T> all = null;
        for (DataRow row : table) {
            String id = row.get(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID);
            String dbid = row.get(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER);
            // Rows of other hierarchies are skipped, and so is the marker row written by save,
            // because it has no id.
            if (!hierarchy.toString().equals(row.get(AbstractInterstratigraphyManager.HIERARCHY)) || id == null || id.isEmpty()) {
                continue;
            }
            // Candidates are fetched only once and only when a row qualifies. They are fetched for
            // all ACPPs (null), so relations to entries outside the currently chosen ACPP still
            // resolve.
            if (all == null) {
                all = loadData(null);
            }
            Key key = new Key(id, dbid);
            T found = null;
            // The loop does not stop at a match, so if two candidates share a key the last one
            // wins.
            for (T candidate : all) {
                if (candidate.getKey().equals(key)) {
                    found = candidate;
                }
            }
            // A key with no candidate gets the subclass placeholder, so the stored relation stays
            // listed and is written again on save.
            listModel.addElement(found == null ? getInterstratigraphyDataWithMissingValues(key) : found);
        }
    }

    /**
     * Replaces the rows of this hierarchy in the relation table. A row with the hierarchy alone
     * tells the manager that the relations of this hierarchy are written, even if there are none.
     */
    @Override
    public void save(DataSetOld data) {
        DataTableOld table = data.getOrCreateDataTable(tableName);
        // Only this hierarchy's rows are removed, so other elements that write to the same table
        // keep theirs. For example, two related keys give three rows for the hierarchy: the marker
        // and two relation rows.
        table.removeIf(row -> hierarchy.toString().equals(row.get(AbstractInterstratigraphyManager.HIERARCHY)));
        DataRow marker = new DataRow(tableName);
        marker.put(AbstractInterstratigraphyManager.HIERARCHY, hierarchy.toString());
        table.add(marker);
        for (Key key : getRelatedKeys()) {
            DataRow row = new DataRow(tableName);
            row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_ID, key.getID());
            row.put(AbstractInterstratigraphyManager.OTHER_INTERSTRATIGRAPHY_DATABASE_NUMBER, key.getDBID());
            row.put(AbstractInterstratigraphyManager.HIERARCHY, hierarchy.toString());
            table.add(row);
        }
    }

    @Override
    public void clear() {
        listModel.clear();
        // The combo is emptied as well; it is refilled the next time its popup opens.
        combo.removeAllItems();
    }

    @Override
    public boolean hasData() {
        return !listModel.isEmpty();
    }

    @Override
    public String getStringRepresentation() {
        // Built from the related keys in list order.
        return toText(getRelatedKeys());
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(combo);
        components.add(addButton);
        components.add(list);
        components.add(removeButton);
        return components;
    }

    @Override
    public boolean isValidInput() {
        // An empty list is accepted, so this input never blocks saving.
        return true;
    }
}
