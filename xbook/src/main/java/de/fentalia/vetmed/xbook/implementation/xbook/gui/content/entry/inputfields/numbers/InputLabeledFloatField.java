package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.numbers;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A decimal number input with its unit behind it, e.g. "m". A comma is taken as decimal point, and
 * the value is rounded to the set number of digits after it. An empty field is stored as "-1".
 */
public class InputLabeledFloatField extends InputIntegerField {

    private final String unit;
    /**
     * Negative means no rounding: the number is stored as entered.
     */
    private int digitsAfterDecimalPoint = -1;

    public InputLabeledFloatField(ColumnType columnType, String unit) {
        super(columnType);
        this.unit = unit;
    }

    @Override
    protected void createFieldInput() {
        super.createFieldInput();
        setContent(InputLabeledIntegerField.withUnit(textField, unit));
    }

    /**
     * Rounds the value to this many digits after the decimal point, e.g. 2 gives "123.45".
     */
    public void setDigitsAfterDecimalPoint(int digits) {
        this.digitsAfterDecimalPoint = digits;
    }

    @Override
    public String getStringRepresentation() {
        // Invalid text is passed on as typed, with commas already turned into points.
        String text = getText().trim().replace(',', '.');
        if (text.isEmpty() || !isNumber(text)) {
            return text.isEmpty() ? EMPTY_NUMBER : text;
        }
        BigDecimal value = new BigDecimal(text);
        if (digitsAfterDecimalPoint >= 0) {
            // HALF_UP, so "1,005" with 2 digits gives "1.01".
            value = value.setScale(digitsAfterDecimalPoint, RoundingMode.HALF_UP);
        }
        // toPlainString writes no exponent, e.g. "1E+3" is saved as "1000".
        return value.toPlainString();
    }

    @Override
    protected boolean isNumber(String text) {
        try {
            // BigDecimal also takes forms such as "1e3" and "-0.5".
            new BigDecimal(text.replace(',', '.'));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected String getInvalidInputMessage() {
        return Loc.get("NO_VALID_INPUT_ONLY_NUMBERS");
    }
}
