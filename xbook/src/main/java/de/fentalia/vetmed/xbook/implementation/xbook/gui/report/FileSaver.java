package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

import de.fentalia.vetmed.xbook.api.Loc;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A file chooser for saving: before an existing file is chosen, the user is asked whether it may
 * be overwritten.
 */
public class FileSaver extends JFileChooser {

    @Override
    public void approveSelection() {
        File file = getSelectedFile();
        // Only a save dialog asks; an open dialog, or a file that does not exist yet, is approved
        // at once.
        if (getDialogType() == SAVE_DIALOG && file != null && file.exists()) {
            Object[] options = {Loc.get("YES"), Loc.get("CANCEL")};
            int answer = JOptionPane.showOptionDialog(this, Loc.get("FILE_EXISTS_OVERWRITE", file.getName()),
                    Loc.get("CONFIRMATION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                    options[1]);
            // Index 0 is YES; CANCEL or closing the question (-1) keeps the chooser open without
            // approving.
            if (answer != 0) {
                return;
            }
        }
        super.approveSelection();
    }
}
