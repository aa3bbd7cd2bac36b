/*
 * Binds one column of the mask's data row to a check box. Load ticks it for "1" or any case of
 * "true", and save writes "1" or "0" back through getStringRepresentation. An unticked box counts
 * as having no data and fails validation when the field is mandatory.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * A yes/no input, stored as "1" (ticked) or "0".
 */
public class InputCheckBox extends AbstractInputElement {

    private JCheckBox check;

    public InputCheckBox(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected void createFieldInput() {
        check = new JCheckBox();
        check.setOpaque(false);
        setContent(check);
    }

    public JCheckBox getCheck() {
        return check;
    }

    public boolean isSelected() {
        // The box exists only after createFieldInput, so earlier calls report false, and
        // getStringRepresentation then gives "0".
        return check != null && check.isSelected();
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        // A missing (null) value or any other text, such as "0" or "yes", leaves the box unticked.
        check.setSelected("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public void clear() {
        check.setSelected(false);
    }

    @Override
    public String getStringRepresentation() {
        return isSelected() ? "1" : "0";
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(check);
        return components;
    }

    /**
     * A mandatory box must be ticked.
     */
    @Override
    public boolean isValidInput() {
        return !isMandatory() || isSelected();
    }

    @Override
    public boolean hasData() {
        // An unticked box reports no data even though save still writes "0" for it.
        return isSelected();
    }
}
