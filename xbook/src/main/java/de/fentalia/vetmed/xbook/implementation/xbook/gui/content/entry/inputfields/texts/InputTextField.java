/*
 * A one-line text input bound to one column: load puts the row's value into the field, turning
 * null into an empty string, and save writes the text back unchanged. Validity only asks for
 * non-blank text. The field is made in createFieldInput; getText returns an empty string until
 * then, and setText calls create() first. The static limitLength caps the number of characters
 * through a DocumentFilter and is also used by the text area subclass.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A one-line text input, limited to the maximum input length of its column.
 */
public class InputTextField extends AbstractInputElement {

    /**
     * Null until createFieldInput runs; subclasses that change the layout reuse this same field
     * inside their own panels.
     */
    protected JTextField textField;

    public InputTextField(ColumnType columnType) {
        super(columnType);
    }

    @Override
    protected void createFieldInput() {
        textField = new JTextField();
        textField.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
        textField.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        limitLength(textField, columnType.getMaxInputLength());
        setContent(textField);
    }

    /**
     * Lets at most {@code maxLength} characters into the field; no limit for a value below 1.
     */
    protected static void limitLength(javax.swing.text.JTextComponent field, int maxLength) {
        // A limit below 1 means no limit, and a document that is not an AbstractDocument cannot
        // take a filter, so it stays unlimited.
        if (maxLength < 1 || !(field.getDocument() instanceof AbstractDocument)) {
            return;
        }
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
                // Inserts go through replace with a length of 0, so typing and pasting share the
                // same cap.
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // free is the room left once the replaced part is gone; with a limit of 10, 8
                // characters present and 3 selected, free is 5, so pasting "abcdefg" keeps only
                // "abcde".
                int free = maxLength - fb.getDocument().getLength() + length;
                if (text != null && text.length() > free) {
                    // If the document already holds more than maxLength, free is negative and
                    // nothing is inserted, but the selected part is still removed.
                    text = text.substring(0, Math.max(free, 0));
                }
                super.replace(fb, offset, length, text, attrs);
            }
        });
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        setText(value == null ? "" : value);
    }

    @Override
    public void save(DataSetOld data) {
        getDataRow(data).put(columnType, getText());
    }

    @Override
    public void clear() {
        setText("");
    }

    public String getText() {
        return textField == null ? "" : textField.getText();
    }

    public void setText(String text) {
        // create() first, so that textField exists before the text is set.
        create();
        textField.setText(text);
    }

    public JTextField getTextField() {
        return textField;
    }

    @Override
    public String getStringRepresentation() {
        return getText();
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(textField);
        return components;
    }

    @Override
    public boolean isValidInput() {
        // Text made only of spaces counts as invalid, the same as an empty field.
        return !getText().trim().isEmpty();
    }
}
