/*
 * Swing screen where the user picks an xlsx file and starts an import. The path field controls
 * whether the run button is enabled, and choosing a file fills in that field. The run button
 * starts startImport on a new thread. startImport disables the button, shows the footer progress
 * bar and runs an EBImporter. It reports the result in the footer, or, for import errors, switches
 * to the main frame's error screen. The run button stays disabled after a successful import and
 * after import errors, and is enabled again when nothing was imported or a read or database error
 * occurred.
 */
package de.fentalia.vetmed.excabook.importer;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.ImportException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextBlock;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBImporterScreen extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(EBImporterScreen.class);

    private XButton runButton;
    private XTextField pathField;
    private final EBController controller;

    /**
     * pathField and runButton are only assigned in getContent, and init() comes before they are
     * used here. A path passed in makes the screen ready to run at once.
     */
    public EBImporterScreen(EBController controller, String filePath) {
        init();
        this.controller = controller;
        if (filePath != null && !filePath.isEmpty()) {
            pathField.setText(filePath);
            runButton.setEnabled(true);
        }
    }

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.add(new XTitle(Loc.get("IMPORT")));
        panel.add(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_1")));
        panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_2")), 12, 0, 0, 0));
        panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_3")), 12, 0, 0, 0));

        JPanel pathOuterWrapper = new JPanel(new BorderLayout());
        JPanel pathWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pathField = new XTextField();
        // Keeps the run button enabled only while the path is not empty. runButton is assigned
        // later in getContent, but these callbacks only fire on later edits.
        pathField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                runButton.setEnabled(!pathField.getText().isEmpty());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                runButton.setEnabled(!pathField.getText().isEmpty());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                runButton.setEnabled(!pathField.getText().isEmpty());
            }

        });
        pathField.setPreferredSize(new Dimension(600, 25));
        pathWrapper.add(pathField);

        XButton chooseFileButton = new XButton(Loc.get("CHOOSE_FILE"));
        chooseFileButton.addActionListener(e -> {
            chooseFile();
        });
        chooseFileButton.setPreferredSize(new Dimension(200, 25));
        pathWrapper.add(ComponentHelper.wrapComponent(chooseFileButton, 0, 0, 0, 6));

        pathOuterWrapper.add(BorderLayout.WEST, ComponentHelper.wrapComponent(pathWrapper, 12, 0, 0, 0));
        panel.add(pathOuterWrapper);

        JPanel fileWrapper = new JPanel(new BorderLayout());

        runButton = new XButton(Loc.get("START_EXCEL_IMPORT"));
        runButton.addActionListener(e -> {
            // The import runs off the Swing event thread, so the window keeps responding while the
            // workbook is read and saved.
            Thread thread = new Thread(this::startImport);
            thread.start();
        });
        runButton.setPreferredSize(new Dimension(150, 25));
        runButton.setEnabled(false);
        fileWrapper.add(BorderLayout.WEST, ComponentHelper.wrapComponent(runButton, 12, 0, 0, 0));
        panel.add(fileWrapper);

        ComponentHelper.colorAllChildren(panel, Colors.CONTENT_BACKGROUND, true);

        return panel;
    }

    @Override
    public ButtonPanel getButtonBar() {
        return null;
    }

    @Override
    public SidebarPanel getSideBar() {
        return null;
    }

    @Override
    public boolean forceSidebar() {
        return false;
    }

    /**
     * Leaves the path unchanged when getFile returns null, that is, on cancel or a non-xlsx
     * choice.
     */
    private void chooseFile() {
        File file = getFile();
        if (file != null) {
            pathField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Disabling the button first stops a second import from starting while this one runs.
     */
    private void startImport() {
        runButton.setEnabled(false);
        Footer.showProgressBar();
        try {
            // An ImportException leads to the error screen and leaves the run button disabled
            // here.
            if (new EBImporter(controller, pathField.getText()).importExcelFile()) {
                Footer.displayConfirmation(Loc.get("IMPORT_COMPLETED"));
            } else {
                Footer.displayWarning(Loc.get("NO_DATA_IMPORTED"));
                runButton.setEnabled(true);
            }
        } catch (ImportException e) {
            ((EBMainFrame) mainFrame).displayImporterErrorScreen(e.getErrors(), this);
        } catch (IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_READING_FILE"));
            runButton.setEnabled(true);
        } catch (StatementNotExecutedException | NotLoggedInException | NotConnectedException | NotLoadedException | NoRightException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_WHILE_IMPORTING_FILE"));
            runButton.setEnabled(true);
        } finally {
            // Hides the progress bar on every outcome, including unchecked exceptions.
            Footer.hideProgressBar();
        }
    }

    /**
     * Returns the chosen file only if the user approved and its name ends in xlsx, ignoring case.
     * Otherwise it returns null, after showing a footer error for a wrong extension.
     */
    private File getFile() {
        JFileChooser jFileChooser = new JFileChooser();
        jFileChooser.setFileFilter(new FileFilter() {
            // accept xlsx-files only
            // workaround to accept directories, too...

            @Override
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }

                String extension = org.apache.commons.io.FilenameUtils.getExtension(f.getName());
                return "xlsx".equalsIgnoreCase(extension);
            }

            @Override
            public String getDescription() {
                return "xlsx";
            }
        });
        int fcOption = jFileChooser.showOpenDialog(null);

        // The name is checked again after approval, because a name typed into the dialog is not
        // limited by the filter.
        if (fcOption == JFileChooser.APPROVE_OPTION) {
            // check if file has "xlsx" extension
            if ("xlsx".equalsIgnoreCase(org.apache.commons.io.FilenameUtils.getExtension(jFileChooser.getSelectedFile().getName()))) {
                return jFileChooser.getSelectedFile();
            } else {
                Footer.displayError(Loc.get("NO_EXCEL"));
            }
        }
        return null;
    }

    /**
     * Lets other screens enable the run button again after it was left disabled.
     */
    public XButton getRunButton() {
        return runButton;
    }

}
