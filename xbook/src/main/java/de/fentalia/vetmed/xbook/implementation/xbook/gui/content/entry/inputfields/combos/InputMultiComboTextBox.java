/*
 * Collects several text values for one column in a list and saves each value as a row of its own
 * table. The MultiComboBox panel holds an editable combo of offered values from getData, sorted
 * ignoring case after an empty first item. The "+" button and Enter in the combo editor both call
 * customAddInputToList. A list with a "-" button removes the selected values. load fills the list
 * from the table rows, save replaces every row with the listed values, and the input is valid once
 * at least one value is listed.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * An input of several values: a value is typed or chosen and added to the list below. Each value
 * is saved as a row of its own table.
 */
public class InputMultiComboTextBox extends AbstractInputElement {

    /**
     * The table that receives one row per listed value.
     */
    protected final String tableName;
    protected MultiComboBox multiComboBox;
    protected boolean customInputAllowed = true;

    public InputMultiComboTextBox(ColumnType columnType, String tableName) {
        super(columnType);
        this.tableName = tableName;
        gridY = 2;
    }

    @Override
    protected void createFieldInput() {
        multiComboBox = new MultiComboBox();
        // fillCombo reads multiComboBox, so the panel must be assigned first.
        fillCombo();
        multiComboBox.addButton.addActionListener(e -> customAddInputToList());
        // The editor fires an action on Enter, so typing a value and pressing Enter adds it just
        // like the button.
        multiComboBox.getComboBox().getEditor().addActionListener(e -> customAddInputToList());
        multiComboBox.removeButton.addActionListener(e -> {
            for (String value : multiComboBox.list.getSelectedValuesList()) {
                multiComboBox.listModel.removeElement(value);
            }
        });
        setContent(multiComboBox);
    }

    /**
     * @return the values offered; by default those the entries of the project use in the column
     */
    public ArrayList<String> getData() {
        return getProjectValues(columnType);
    }

    private void fillCombo() {
        JComboBox<String> combo = multiComboBox.getComboBox();
        combo.removeAllItems();
        combo.addItem("");
        ArrayList<String> values = getData();
        // Sorting ignores case, so "b", "A", "c" are offered as "", "A", "b", "c"; null and empty
        // values are left out after the empty first item.
        Collections.sort(values, String.CASE_INSENSITIVE_ORDER);
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                combo.addItem(value);
            }
        }
    }

    @Override
    public void reload() {
        if (multiComboBox != null) {
            fillCombo();
        }
    }

    public MultiComboBox getMultiComboBox() {
        return multiComboBox;
    }

    /**
     * Whether values that are not offered may be added.
     */
    public void setCustomInputAllowed(boolean customInputAllowed) {
        this.customInputAllowed = customInputAllowed;
    }

    /**
     * Adds the value in the combo box to the list, unless it is empty, already listed, or not
     * offered while only offered values are allowed.
     */
    protected void customAddInputToList() {
        JComboBox<String> combo = multiComboBox.getComboBox();
        Object item = combo.getEditor().getItem();
        String value = item == null ? "" : item.toString().trim();
        // Values are compared after trimming, so surrounding spaces neither make an empty value
        // count nor create a second entry.
        if (value.isEmpty() || multiComboBox.listModel.contains(value)) {
            return;
        }
        String offered = null;
        // Matching ignores case and does not stop at the first hit, so the last offered item that
        // matches is used and its spelling is stored: typing "bone" with "Bone" offered lists
        // "Bone".
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).equalsIgnoreCase(value)) {
                offered = combo.getItemAt(i);
            }
        }
        if (offered == null && !customInputAllowed) {
            Footer.displayWarning(Loc.get("VALUE_NOT_IN_LIST", value));
            // The typed text stays in the editor, because the reset below is skipped.
            return;
        }
        multiComboBox.listModel.addElement(offered == null ? value : offered);
        // Resets the editor to the empty item so the next value can be typed.
        combo.setSelectedItem("");
    }

    /**
     * @return the listed values
     */
    public ArrayList<String> getSelectedData() {
        ArrayList<String> values = new ArrayList<>();
        if (multiComboBox != null) {
            // Copies the listed values in display order; before the panel is built the result is
            // empty.
            values.addAll(Collections.list(multiComboBox.listModel.elements()));
        }
        return values;
    }

    @Override
    public void load(DataSetOld data) {
        // Loading replaces the list; null, empty and exactly repeated values are skipped, and a
        // missing table leaves the list empty.
        multiComboBox.listModel.clear();
        DataTableOld table = data.getDataTable(tableName);
        if (table != null) {
            for (DataRow row : table) {
                String value = row.get(columnType);
                if (value != null && !value.isEmpty() && !multiComboBox.listModel.contains(value)) {
                    multiComboBox.listModel.addElement(value);
                }
            }
        }
    }

    @Override
    public void save(DataSetOld data) {
        DataTableOld table = data.getOrCreateDataTable(tableName);
        // Every row of the table is dropped, so this input owns the whole table; with no listed
        // values the table ends up empty.
        table.clear();
        for (String value : getSelectedData()) {
            DataRow row = new DataRow(tableName);
            row.put(columnType, value);
            table.add(row);
        }
    }

    @Override
    public void clear() {
        multiComboBox.listModel.clear();
        // Only the list and the editor are reset; the offered values stay.
        multiComboBox.getComboBox().setSelectedItem("");
    }

    @Override
    public String getStringRepresentation() {
        // For example, "a" and "b" give "a, b".
        return String.join(", ", getSelectedData());
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        if (multiComboBox != null) {
            components.add(multiComboBox.getComboBox());
            // The editor component is included so that focus handling also covers typing inside
            // the editable combo.
            components.add(multiComboBox.getComboBox().getEditor().getEditorComponent());
            components.add(multiComboBox.addButton);
            components.add(multiComboBox.list);
            components.add(multiComboBox.removeButton);
        }
        return components;
    }

    @Override
    public boolean isValidInput() {
        return !getSelectedData().isEmpty();
    }

    /**
     * An editable combo box with an add button above the list of chosen values and a remove
     * button.
     */
    public static class MultiComboBox extends JPanel {

        private final JComboBox<String> comboBox = new JComboBox<>();
        private final DefaultListModel<String> listModel = new DefaultListModel<>();
        private final JList<String> list = new JList<>(listModel);
        private final JButton addButton = new JButton("+");
        private final JButton removeButton = new JButton("-");

        public MultiComboBox() {
            super(new BorderLayout(0, 2));
            comboBox.setEditable(true);
            comboBox.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
            addButton.setToolTipText(Loc.get("ADD"));
            removeButton.setToolTipText(Loc.get("REMOVE"));
            JPanel top = new JPanel(new BorderLayout());
            top.add(comboBox, BorderLayout.CENTER);
            top.add(addButton, BorderLayout.EAST);
            // One column with as many rows as buttons, placed in NORTH so the buttons keep their
            // preferred height beside the list.
            JPanel buttons = new JPanel(new GridLayout(0, 1));
            buttons.add(removeButton);
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            JPanel bottom = new JPanel(new BorderLayout());
            bottom.add(new JScrollPane(list), BorderLayout.CENTER);
            bottom.add(east, BorderLayout.EAST);
            add(top, BorderLayout.NORTH);
            add(bottom, BorderLayout.CENTER);
        }

        public JComboBox<String> getComboBox() {
            return comboBox;
        }

        public DefaultListModel<String> getListModel() {
            return listModel;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Disabling a Swing panel does not disable its children, so each control is switched
            // on or off here.
            super.setEnabled(enabled);
            comboBox.setEnabled(enabled);
            list.setEnabled(enabled);
            addButton.setEnabled(enabled);
            removeButton.setEnabled(enabled);
        }
    }
}
