package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

import javax.swing.JTextField;

/**
 * Filter row with a text field; a project matches if its value contains the text (ignoring case).
 */
public class SyncFilterRowTextField extends AbstractSyncFilterRow<String> {

    private final JTextField field;

    public SyncFilterRowTextField(String label) {
        // The same field is both shown by the row and read by getCurrentData.
        this(label, new JTextField());
    }

    private SyncFilterRowTextField(String label, JTextField field) {
        super(label, field);
        this.field = field;
    }

    @Override
    public String getCurrentData() {
        // Text that is blank after trimming gives null, so the row does not filter.
        String text = field.getText().trim();
        return text.isEmpty() ? null : text;
    }

    @Override
    public void reset() {
        field.setText("");
    }
}
