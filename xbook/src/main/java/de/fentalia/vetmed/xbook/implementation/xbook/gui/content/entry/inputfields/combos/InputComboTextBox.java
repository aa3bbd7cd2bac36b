package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A text input with a list of values to choose from; the text itself is stored. By default the
 * list holds the values the entries of the project already use in the column, and other text may
 * be typed.
 */
public class InputComboTextBox extends AbstractInputElement {

    protected JComboBox<String> combo;
    protected boolean ignoreCase = true;
    protected boolean customInputAllowed = true;

    public InputComboTextBox(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected void createFieldInput() {
        combo = new JComboBox<>();
        combo.setEditable(true);
        combo.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
        fillCombo(getData());
        setContent(combo);
    }

    /**
     * @return the values offered
     */
    public ArrayList<String> getData() {
        return getProjectValues(columnType);
    }

    /**
     * Offers the values, keeping the current text.
     */
    protected void fillCombo(List<String> values) {
        // The text is read before the items are removed, because the editor follows the selection
        // and would lose it.
        String text = getSelectedValue();
        combo.removeAllItems();
        // The empty first item lets the text be cleared from the list. Null and empty values are
        // skipped so that "" appears only once.
        combo.addItem("");
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                combo.addItem(value);
            }
        }
        // The box is editable, so text that is no longer among the items stays as editor text.
        setSelectedValue(text);
    }

    @Override
    public void reload() {
        // Before creation there is nothing to refill; the values are loaded in createFieldInput.
        if (combo != null) {
            fillCombo(getData());
        }
    }

    /**
     * Whether typed text matching an offered value except for case is replaced by that value.
     */
    public void setIgnoreCaseInComboBox(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    /**
     * Whether text that is not among the offered values may be entered.
     */
    public void setCustomInputAllowed(boolean customInputAllowed) {
        this.customInputAllowed = customInputAllowed;
    }

    /**
     * @return the text entered or chosen, "" if none
     */
    public String getSelectedValue() {
        // Before creation the value is "", so the first fillCombo starts from empty text.
        if (combo == null) {
            return "";
        }
        // In an editable box the editor holds typed text that is not yet the selected item. The
        // text is trimmed, so surrounding spaces are never stored.
        Object item = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
        return item == null ? "" : item.toString().trim();
    }

    public void setSelectedValue(String value) {
        // Builds the box if needed, so a value can be set before the input is shown.
        create();
        combo.setSelectedItem(value == null ? "" : value);
    }

    /**
     * @return the offered value equal to the text (ignoring case if wanted), or null
     */
    protected String findOfferedValue(String text) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            String item = combo.getItemAt(i);
            // The first item matching either way wins. With "Bone" listed before "bone",
            // ignoreCase on and text "bone", the result is "Bone".
            if (item.equals(text) || (ignoreCase && item.equalsIgnoreCase(text))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Takes over the spelling of a matching value; text that is not offered is removed with a
     * warning unless custom input is allowed.
     */
    @Override
    public void actionOnFocusLost() {
        String text = getSelectedValue();
        // Empty text is accepted whatever customInputAllowed says.
        if (!text.isEmpty()) {
            String offered = findOfferedValue(text);
            if (offered != null) {
                setSelectedValue(offered);
            } else if (!customInputAllowed) {
                setSelectedValue("");
                setErrorStyle();
                Footer.displayWarning(Loc.get("VALUE_NOT_IN_LIST", text));
                // Returning here skips super.actionOnFocusLost() for the rejected text.
                return;
            }
        }
        super.actionOnFocusLost();
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        setSelectedValue(value == null ? "" : value);
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getSelectedValue());
    }

    @Override
    public void clear() {
        setSelectedValue("");
    }

    @Override
    public String getStringRepresentation() {
        return getSelectedValue();
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        if (combo != null) {
            components.add(combo);
            // The editor's text field is listed as well, because it takes the keyboard focus in an
            // editable box.
            components.add((JTextField) combo.getEditor().getEditorComponent());
        }
        return components;
    }

    @Override
    public boolean isValidInput() {
        // Empty text is invalid.
        return !getSelectedValue().isEmpty();
    }
}
