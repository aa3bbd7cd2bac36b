/*
 * Two date inputs with start and end labels in a two-column grid, plus the date input they use.
 * Each input parses its text strictly into a stored "yyyy-MM-dd" string and colours its text as an
 * error while it is no date. On losing focus it rewrites a valid date in the "dd.MM.yyyy" form.
 */
package de.fentalia.vetmed.xbook.api.framework.swing.raw;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Two date inputs side by side, e.g. start and end of a period.
 */
public class RawTwoDatesChooser extends JPanel {

    /**
     * Which labels the two inputs get.
     */
    public enum LabelType {
        START_END
    }

    private final DateChooser startChooser = new DateChooser();
    private final DateChooser endChooser = new DateChooser();

    public RawTwoDatesChooser(LabelType labelType) {
        super(new GridLayout(1, 2, 10, 0));
        add(labeled(Loc.get("START"), startChooser));
        add(labeled(Loc.get("END"), endChooser));
    }

    private static JPanel labeled(String label, DateChooser chooser) {
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        panel.add(new JLabel(label), BorderLayout.WEST);
        panel.add(chooser, BorderLayout.CENTER);
        return panel;
    }

    public DateChooser getStartChooser() {
        return startChooser;
    }

    public DateChooser getEndChooser() {
        return endChooser;
    }

    /**
     * @return true if both dates are valid and the end is not before the start
     */
    public boolean isValidInput() {
        String start = startChooser.getDate();
        String end = endChooser.getDate();
        // Null means the text is no date, and the check fails. An empty side passes, so a
        // half-filled period is accepted. Otherwise the strings compare like dates because the
        // stored form is zero-padded year-month-day, e.g. "2024-05-17" sorts before "2024-06-01".
        return start != null && end != null && (start.isEmpty() || end.isEmpty() || start.compareTo(end) <= 0);
    }

    /**
     * A date input: typed as day.month.year (e.g. "17.5.2024" or "17.05.24"), stored as
     * "yyyy-MM-dd".
     */
    public static class DateChooser extends JPanel {

        private static final String STORE_PATTERN = "yyyy-MM-dd";
        private static final String DISPLAY_PATTERN = "dd.MM.yyyy";

        private final JTextField field = new JTextField(10);

        public DateChooser() {
            super(new BorderLayout());
            field.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
            field.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
            field.setToolTipText(Loc.get("DATE_FORMAT_HINT"));
            field.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    // Rewrites valid input in the display form, e.g. "17.5.2024" becomes
                    // "17.05.2024". Text that is no date stays as typed so it can be corrected.
                    String date = getDate();
                    if (date != null) {
                        setDate(date);
                    }
                }
            });
            field.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    markValidity();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    markValidity();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    markValidity();
                }
            });
            add(field, BorderLayout.CENTER);
        }

        private void markValidity() {
            // Runs on every change of the text. Only text that is no date is coloured as an error;
            // an empty field counts as valid.
            field.setForeground(getDate() == null ? Colors.ERROR_COLOR : java.awt.Color.BLACK);
        }

        /**
         * The editor of the date, for listeners.
         */
        public DateChooser getDateEditor() {
            return this;
        }

        /**
         * The component the date is typed into.
         */
        public JTextField getUiComponent() {
            return field;
        }

        /**
         * @return the date as stored ("yyyy-MM-dd"), "" if empty, or null if the text is no date
         */
        public String getDate() {
            String text = field.getText().trim();
            if (text.isEmpty()) {
                return "";
            }
            // The pattern follows the text: a dash means the stored form; otherwise, at most two
            // characters after the last dot mean a two-digit year. "17.05.24" has length 8 with
            // its last dot at 5, and 8 - 5 = 3 gives "d.M.yy". "17.5.2024" gives 9 - 4 = 5, so
            // "d.M.yyyy".
            String pattern = text.contains("-") ? STORE_PATTERN
                    : text.length() - text.lastIndexOf('.') <= 3 ? "d.M.yy" : "d.M.yyyy";
            Date date = parse(text, pattern);
            return date == null ? null : new SimpleDateFormat(STORE_PATTERN).format(date);
        }

        /**
         * Shows a stored date ("yyyy-MM-dd", optionally followed by a time); an empty or zero date
         * empties the input.
         */
        public void setDate(String value) {
            // Only the first ten characters are parsed, so a trailing time is dropped: "2024-05-17
            // 10:30:00" shows as "17.05.2024". Text that fails the strict parse also empties the
            // field.
            Date date = value == null || value.length() < 10 ? null : parse(value.substring(0, 10), STORE_PATTERN);
            field.setText(date == null ? "" : new SimpleDateFormat(DISPLAY_PATTERN).format(date));
        }

        private static Date parse(String text, String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Strict parsing rejects impossible dates such as "31.2.2024" instead of rolling them
            // over into the next month.
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date date = format.parse(text, position);
            // The parse must consume the whole text, so "17.5.2024x" is rejected rather than read
            // up to its last valid character.
            return date == null || position.getIndex() != text.length() ? null : date;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The field is a child component, so it is enabled or disabled explicitly together
            // with the panel.
            super.setEnabled(enabled);
            field.setEnabled(enabled);
        }
    }
}
