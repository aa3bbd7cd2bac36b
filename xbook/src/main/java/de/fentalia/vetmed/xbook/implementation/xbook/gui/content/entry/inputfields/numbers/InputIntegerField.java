package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

/**
 * A text input for whole numbers. An empty field is stored as "-1".
 */
public class InputIntegerField extends InputTextField {

    /** The value stored for an empty number field. */
    public static final String EMPTY_NUMBER = "-1";

    /**
     * Off by default, so an empty field is invalid unless allowed.
     */
    protected boolean isEmptyInputAllowed = false;

    public InputIntegerField(ColumnType columnType) {
        super(columnType);
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        // A stored "-1" loads as an empty field, so a typed -1 cannot be told apart from no value.
        setText(value == null || value.equals(EMPTY_NUMBER) ? "" : value);
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public String getStringRepresentation() {
        String text = getText().trim();
        return text.isEmpty() ? EMPTY_NUMBER : text;
    }

    @Override
    public boolean isValidInput() {
        String text = getText().trim();
        // Only numbers in int range pass; larger ones fail parseInt and count as invalid.
        return text.isEmpty() ? isEmptyInputAllowed : isNumber(text);
    }

    /**
     * Whether an empty field counts as valid input.
     */
    public void setIsEmptyInputAllowed(boolean isEmptyInputAllowed) {
        this.isEmptyInputAllowed = isEmptyInputAllowed;
    }

    /**
     * @return true if the text is a number of the kind this field takes
     */
    protected boolean isNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Text that is no number is removed with a warning.
     */
    @Override
    public void actionOnFocusLost() {
        String text = getText().trim();
        // Empty text passes this check and goes on to the superclass handling.
        if (!text.isEmpty() && !isNumber(text)) {
            setText("");
            setErrorStyle();
            Footer.displayWarning(getInvalidInputMessage());
            return;
        }
        super.actionOnFocusLost();
    }

    protected String getInvalidInputMessage() {
        return Loc.get("NO_VALID_INPUT_ONLY_INTEGER_VALUES");
    }
}
