package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.entry.EBEntryDrawingSheets;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputFileNameChooser;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File name of the scan of a drawing sheet. A file name may belong to one drawing sheet of the
 * activity only; a name already used by another sheet is marked as soon as it is entered.
 */
public class EBInputDrawingSheetFileNameField extends InputFileNameChooser {

    private static final Logger logger = LoggerFactory.getLogger(EBInputDrawingSheetFileNameField.class);

    private final EBEntryDrawingSheets entryDrawingSheets;

    public EBInputDrawingSheetFileNameField(EBEntryDrawingSheets entry, ArrayList<FileNameExtensionFilter> filter) {
        super(EBDrawingSheetsManager.FILE_NAME, filter);
        setGridX(2);
        entryDrawingSheets = entry;
    }

    @Override
    public void actionOnFocusLost() {
        // The base handling runs first. The duplicate check below reads the text as it stands
        // after it.
        super.actionOnFocusLost();
        // The multi-edit mask has no single loaded sheet to compare with; it is checked on saving.
        if (getText().isEmpty() || entryDrawingSheets.isMultiEditMode()) {
            return;
        }
        try {
            EBController controller = (EBController) mainFrame.getController();
            // The name is compared against the file names already stored by the drawing sheets
            // manager. A hit only marks the field and warns; it does not stop the entry from being
            // saved.
            if (controller.isValueDuplicated(columnType, getText(), controller.getLocalManager().getDrawingSheetsManager())) {
                setErrorStyle();
                Footer.displayWarning(Loc.get("FILE_NAME_ALREADY_EXISTS_IN_DATABASE"));
            }
        } catch (NotLoggedInException e) {
            // With no login the check cannot run, so the login screen is shown instead of a
            // message.
            mainFrame.displayLoginScreen();
        } catch (NotLoadedException | NoRightException | StatementNotExecutedException e) {
            // These failures are only logged. The field keeps its style and the user sees no
            // message.
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }
}
