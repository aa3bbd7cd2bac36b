/*
 * A text input for a file name plus a "..." button that opens an open-file dialog. The given
 * extension filters are offered in the dialog, and the first one is preselected. When a file is
 * approved, only its name goes into the text field, and the field then runs its focus-lost
 * handling as if the user had left it. Storage and validation stay those of the plain text field.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A text input for a file name, with a button to pick the file; the name of the picked file (without
 * its folder) is taken over.
 */
public class InputFileNameChooser extends InputTextField {

    private final ArrayList<FileNameExtensionFilter> filters;
    private JButton chooseButton;

    public InputFileNameChooser(ColumnType columnType, ArrayList<FileNameExtensionFilter> filters) {
        super(columnType);
        this.filters = filters;
    }

    @Override
    protected void createFieldInput() {
        // super creates textField, which is then placed next to the button in a new panel that
        // replaces the content.
        super.createFieldInput();
        chooseButton = new JButton("...");
        chooseButton.setToolTipText(Loc.get("CHOOSE_FILE"));
        chooseButton.addActionListener(e -> chooseFile());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(textField, BorderLayout.CENTER);
        panel.add(chooseButton, BorderLayout.EAST);
        setContent(panel);
    }

    private void chooseFile() {
        JFileChooser chooser = new JFileChooser();
        for (FileNameExtensionFilter filter : filters) {
            chooser.addChoosableFileFilter(filter);
        }
        // With an empty filter list the dialog keeps its default filter; the check avoids calling
        // get(0) on an empty list.
        if (!filters.isEmpty()) {
            chooser.setFileFilter(filters.get(0));
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // getName drops the folder, so picking /data/img/a.png puts "a.png" into the field.
            setText(chooser.getSelectedFile().getName());
            // The picked name goes through the same handling as when the user leaves the field.
            actionOnFocusLost();
        }
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = super.getMyFocusableComponents();
        // The button follows the text field in the focus order.
        components.add(chooseButton);
        return components;
    }
}
