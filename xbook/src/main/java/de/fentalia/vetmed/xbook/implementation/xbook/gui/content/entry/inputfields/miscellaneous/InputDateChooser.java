/*
 * Wraps a date chooser for one column. Load and save pass the column's text straight through
 * setDate and getDate, with "" standing for no date. On leaving the field, a chooser that returns
 * no date is reset, the field is marked and a warning is shown; otherwise the base focus handling
 * runs.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.framework.swing.raw.RawTwoDatesChooser;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;

/**
 * A date input, stored as "yyyy-MM-dd"; an empty input is stored as "".
 */
public class InputDateChooser extends AbstractInputElement {

    private RawTwoDatesChooser.DateChooser dateChooser;

    public InputDateChooser(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected void createFieldInput() {
        dateChooser = new RawTwoDatesChooser.DateChooser();
        setContent(dateChooser);
    }

    public RawTwoDatesChooser.DateChooser getDateChooser() {
        return dateChooser;
    }

    @Override
    public void load(DataSetOld data) {
        dateChooser.setDate(getDataRow(data).get(columnType));
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public void clear() {
        dateChooser.setDate(null);
    }

    @Override
    public String getStringRepresentation() {
        // Null-safe because this can be called before createFieldInput; both a missing chooser and
        // a null date give "".
        String date = dateChooser == null ? "" : dateChooser.getDate();
        return date == null ? "" : date;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        // Before createFieldInput the list holds a single null element.
        components.add(dateChooser == null ? null : dateChooser.getUiComponent());
        return components;
    }

    @Override
    public boolean isValidInput() {
        // An empty date is invalid whether or not the field is mandatory.
        String date = dateChooser.getDate();
        return date != null && !date.isEmpty();
    }

    /**
     * Text that is no date is removed with a warning.
     */
    @Override
    public void actionOnFocusLost() {
        // The base focus-lost handling runs only when the chooser returned a date.
        if (dateChooser.getDate() == null) {
            dateChooser.setDate(null);
            setErrorStyle();
            Footer.displayWarning(Loc.get("NO_VALID_DATE"));
            return;
        }
        super.actionOnFocusLost();
    }
}
