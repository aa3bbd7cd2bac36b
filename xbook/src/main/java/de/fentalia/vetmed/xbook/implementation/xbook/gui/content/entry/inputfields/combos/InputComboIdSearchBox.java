package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComboBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A choice among the values of the code table connected to the column; the id of the chosen value
 * is stored ("-1" for none). Typing the first letters selects a value.
 */
public class InputComboIdSearchBox extends AbstractInputElement {

    private static final Logger logger = LoggerFactory.getLogger(InputComboIdSearchBox.class);

    /** The id stored when nothing is chosen. */
    public static final String NO_ID = "-1";

    protected final JComboBox<IdItem> combo = new JComboBox<>();
    private boolean addEmptyEntry = false;

    public InputComboIdSearchBox(ColumnType columnType) {
        super(columnType);
        combo.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
    }

    @Override
    protected void createFieldInput() {
        fillCombo();
        setContent(combo);
    }

    /**
     * Whether an empty choice is offered first, so no value can be chosen.
     */
    public void setAddEmptyEntry(boolean addEmptyEntry) {
        this.addEmptyEntry = addEmptyEntry;
        // Before creation, createFieldInput fills the items with the flag already set, so a refill
        // is only needed afterwards.
        if (isCreated()) {
            reload();
        }
    }

    /**
     * @return the values offered, by id
     */
    protected CodeTableHashMap getData() throws NotLoggedInException, StatementNotExecutedException {
        return apiControllerAccess.getHashedCodeTableEntries(columnType);
    }

    /**
     * Offers the values again, keeping the chosen one. The listeners of the choice hear nothing of
     * the refilling, only that the chosen value is gone if it is.
     */
    private void fillCombo() {
        // The chosen id is read first, since removing the items clears the selection.
        String selected = getSelectedId();
        // Listeners are detached so that removing and adding items, and restoring the selection,
        // fire no action events.
        ActionListener[] listeners = combo.getActionListeners();
        for (ActionListener listener : listeners) {
            combo.removeActionListener(listener);
        }
        combo.removeAllItems();
        if (addEmptyEntry) {
            // The empty choice has a null id, so choosing it counts as no choice: it is stored as
            // NO_ID and is not valid input.
            combo.addItem(new IdItem(null, ""));
        }
        try {
            for (Map.Entry<String, String> entry : getData().entrySet()) {
                combo.addItem(new IdItem(entry.getKey(), entry.getValue()));
            }
        } catch (NotLoggedInException | StatementNotExecutedException e) {
            // On failure only the empty choice, if any, is offered, and the earlier choice cannot
            // be restored.
            logger.error("Exception", e);
        }
        setSelectedId(selected);
        for (ActionListener listener : listeners) {
            combo.addActionListener(listener);
        }
        // JComboBox fires an action event on every setSelectedItem, even for the same item. This
        // tells the reattached listeners once that the previous choice is gone.
        if (!Objects.equals(selected, getSelectedId())) {
            combo.setSelectedItem(combo.getSelectedItem());
        }
    }

    @Override
    public void reload() {
        fillCombo();
    }

    /**
     * @return the id of the chosen value, or null
     */
    public String getSelectedId() {
        IdItem item = (IdItem) combo.getSelectedItem();
        return item == null ? null : item.id;
    }

    /**
     * Chooses the value with the id; nothing (or the empty choice) for an unknown id.
     */
    public void setSelectedId(String id) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Objects.equals lets a null id match the empty choice.
            if (Objects.equals(combo.getItemAt(i).id, id)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // An unknown or null id selects the empty choice when it is offered, and otherwise clears
        // the selection.
        combo.setSelectedIndex(addEmptyEntry && combo.getItemCount() > 0 ? 0 : -1);
    }

    @Override
    public void load(DataSetOld data) {
        setSelectedId(getDataRow(data).get(columnType));
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public void clear() {
        setSelectedId(null);
    }

    @Override
    public String getStringRepresentation() {
        String id = getSelectedId();
        // No selection and the empty choice are both stored as NO_ID.
        return id == null ? NO_ID : id;
    }

    /**
     * @return the chosen value as shown
     */
    public String getSelectedValue() {
        IdItem item = (IdItem) combo.getSelectedItem();
        return item == null ? "" : item.value;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(combo);
        return components;
    }

    @Override
    public boolean isValidInput() {
        // The empty choice and no selection are both invalid.
        return getSelectedId() != null;
    }

    /**
     * A value of the code table with its id.
     */
    public static class IdItem {

        private final String id;
        private final String value;

        public IdItem(String id, String value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
