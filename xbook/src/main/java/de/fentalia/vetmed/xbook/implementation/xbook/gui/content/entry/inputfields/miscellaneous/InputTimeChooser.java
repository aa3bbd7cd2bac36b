/*
 * Keeps a time as text in a field, and normalise is the one parser behind load, save, validation
 * and focus loss. Text that normalise cannot read is shown and saved as typed (trimmed on save).
 * On leaving the field, such text is cleared with a warning.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A time input, stored as "HH:mm". Short forms are completed when leaving the field: "9" gives
 * "09:00", "930" gives "09:30", "9:5" gives "09:05"; seconds ("08:30:00") are dropped.
 */
public class InputTimeChooser extends AbstractInputElement {

    protected TimeField zField;

    public InputTimeChooser(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected void createFieldInput() {
        zField = new TimeField();
        setContent(zField);
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        // A null column value shows as empty; a stored value that is no time is shown unchanged.
        String time = value == null ? "" : normalise(value);
        zField.getTextField().setText(time == null ? value : time);
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getStringRepresentation());
    }

    @Override
    public void clear() {
        zField.getTextField().setText("");
    }

    @Override
    public String getStringRepresentation() {
        // Before createFieldInput there is no field and the value is "".
        if (zField == null) {
            return "";
        }
        String time = normalise(zField.getTextField().getText());
        // Unreadable text is saved trimmed as typed rather than dropped.
        return time == null ? zField.getTextField().getText().trim() : time;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(zField == null ? null : zField.getTextField());
        return components;
    }

    @Override
    public boolean isValidInput() {
        // An empty field is invalid, mandatory or not.
        String time = normalise(zField.getTextField().getText());
        return time != null && !time.isEmpty();
    }

    @Override
    public void actionOnFocusLost() {
        String time = normalise(zField.getTextField().getText());
        if (time == null) {
            zField.getTextField().setText("");
            setErrorStyle();
            Footer.displayWarning(Loc.get("NO_VALID_TIME"));
            return;
        }
        // The field shows the completed form, e.g. "930" becomes "09:30", before the base handling
        // runs.
        zField.getTextField().setText(time);
        super.actionOnFocusLost();
    }

    /**
     * @return the time as "HH:mm", "" for an empty text, or null if the text is no time
     */
    static String normalise(String text) {
        // The caller must not pass null: load guards against it, and getText does not return null.
        text = text.trim();
        if (text.isEmpty()) {
            return "";
        }
        String hours;
        String minutes;
        // split drops trailing empty parts, so "9:" gives one part, then "9:" is parsed as hours
        // and fails, giving null.
        String[] parts = text.split(":");
        // Up to three parts are accepted; a third, the seconds, is ignored, e.g. "08:30:00" gives
        // "08:30".
        if (parts.length > 3) {
            return null;
        }
        if (parts.length > 1) {
            hours = parts[0];
            minutes = parts[1];
        } else if (text.length() <= 2) {
            hours = text;
            minutes = "0";
        } else {
            // The last two characters are the minutes: "930" gives 9 and 30, and "12345" gives
            // hours 123, which is rejected.
            hours = text.substring(0, text.length() - 2);
            minutes = text.substring(text.length() - 2);
        }
        try {
            int h = Integer.parseInt(hours);
            int m = Integer.parseInt(minutes);
            // Minutes longer than two characters are rejected even when in range, e.g. "9:005".
            if (h < 0 || h > 23 || m < 0 || m > 59 || minutes.length() > 2) {
                return null;
            }
            return String.format("%02d:%02d", h, m);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The text field of a time input.
     */
    public static class TimeField extends JPanel {

        /**
         * The field is five columns wide, enough for "HH:mm".
         */
        private final JTextField textField = new JTextField(5);

        public TimeField() {
            super(new BorderLayout());
            textField.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
            textField.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
            textField.setToolTipText(Loc.get("TIME_FORMAT_HINT"));
            add(textField, BorderLayout.CENTER);
        }

        public JTextField getTextField() {
            return textField;
        }
    }
}
