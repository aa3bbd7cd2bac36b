/*
 * A multi-line text input with a button that opens the text in a large editor dialog over the
 * entry mask. The dialog edits its own text area that starts as a copy of the field's text. The
 * edited text is only written back when OK is chosen and the field is enabled. The layout puts a
 * fresh scroll pane around the inherited text area and places the button at the top right.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area with a button that opens the text in a large editor window.
 */
public class InputTextAreaExtendedEditor extends InputTextArea {

    private final AbstractEntry entry;
    private JButton editorButton;

    public InputTextAreaExtendedEditor(ColumnType columnType, AbstractEntry entry) {
        super(columnType);
        this.entry = entry;
    }

    @Override
    protected void createFieldInput() {
        // super builds the text area and sets its own scroll pane as content; that content is
        // replaced below by a panel holding a new scroll pane around the same area.
        super.createFieldInput();
        editorButton = new JButton("...");
        editorButton.setToolTipText(Loc.get("OPEN_EDITOR"));
        editorButton.addActionListener(e -> openEditor());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createScrollPane(), BorderLayout.CENTER);
        JPanel east = new JPanel(new BorderLayout());
        // NORTH keeps the button at its own height at the top instead of stretching it down the
        // side of the area.
        east.add(editorButton, BorderLayout.NORTH);
        panel.add(east, BorderLayout.EAST);
        setContent(panel);
    }

    /**
     * Edits the text in a dialog; OK takes the edited text over.
     */
    private void openEditor() {
        JTextArea editor = new JTextArea(getText());
        editor.setLineWrap(true);
        editor.setWrapStyleWord(true);
        // In a disabled field the dialog text cannot be edited, so the dialog only shows it.
        editor.setEnabled(isEnabled);
        JScrollPane scroll = new JScrollPane(editor);
        scroll.setPreferredSize(new Dimension(700, 450));
        // The dialog is placed over the entry mask and titled with the field's title; it blocks
        // until it is closed.
        int option = JOptionPane.showConfirmDialog(entry, scroll, titleString, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // isEnabled is checked again, so the text of a disabled field stays unchanged even when OK
        // is pressed.
        if (option == JOptionPane.OK_OPTION && isEnabled) {
            setText(editor.getText());
        }
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = super.getMyFocusableComponents();
        components.add(editorButton);
        return components;
    }
}
