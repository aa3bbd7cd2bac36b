/*
 * A multi-line text input that keeps the whole text in its column. It replaces the parent's
 * one-line field with a word-wrapping JTextArea inside a bordered scroll pane and does not call
 * the parent's createFieldInput, so the inherited textField is never made. getText and setText are
 * overridden to use the area, so the inherited save, clear and non-blank validity check work on
 * the area's text.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text input of several lines. Tab moves on to the next field.
 */
public class InputTextArea extends InputTextField {

    protected JTextArea textArea;

    public InputTextArea(ColumnType columnType) {
        super(columnType);
        gridY = 2;
    }

    @Override
    protected void createFieldInput() {
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
        // With null the area takes its container's traversal keys, so Tab moves focus to the next
        // field instead of typing a tab character.
        textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        // The area gets the same character limit from its column as the one-line field.
        limitLength(textArea, columnType.getMaxInputLength());
        setContent(createScrollPane());
    }

    /**
     * Each call wraps the same textArea in a new bordered scroll pane; InputTextAreaExtendedEditor
     * calls it to build its own layout.
     */
    protected JScrollPane createScrollPane() {
        JScrollPane scroll = new JScrollPane(textArea);
        scroll.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));
        return scroll;
    }

    @Override
    public void load(DataSetOld data) {
        String value = getDataRow(data).get(columnType);
        setText(value == null ? "" : value);
    }

    @Override
    public String getText() {
        // Returns an empty string until the area exists, so callers can read the text before the
        // input is created.
        return textArea == null ? "" : textArea.getText();
    }

    @Override
    public void setText(String text) {
        // create() comes first, as in the parent, because textArea only exists once the field's
        // input has been created.
        create();
        textArea.setText(text);
        // Moving the caret to the start shows a long loaded text from its first line instead of
        // scrolled to its end.
        textArea.setCaretPosition(0);
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        components.add(textArea);
        return components;
    }
}
