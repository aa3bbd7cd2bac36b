/*
 * Swing content screen for Excel import and export of the current project. For import, the path
 * field is filled by typing, by the file chooser or by the constructor; a document listener
 * enables the import button only while the field holds text. A click starts startImport on a new
 * thread, which builds a fresh EBImporterExporter and turns its result or exception into a footer
 * message or the importer error screen. For export, the button is usable only if a project was
 * loaded when the content was built, and startExport calls startAdjustedExport on its own thread.
 * Both paths hide the footer progress bar in a finally block.
 */
package de.fentalia.vetmed.excabook.import_export;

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
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBImporterExporterScreen extends AbstractContent {
	/**
	 * Logs the exception details behind every footer error shown by the import and export workers.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EBImporterExporterScreen.class);
	private XButton runImportButton;
	private XButton runExportButton;
	private XTextField pathField;
	/**
	 * Passed to each new EBImporterExporter; a new importer is built per run, so no import state
	 * carries over between runs.
	 */
	private final EBController controller;
	/**
	 * Prepare the screen for the import/export
	 */
	public EBImporterExporterScreen(EBController controller, String filePath) {
		// The controller field is assigned only after init(), so code running inside init() cannot
		// read it; the export content therefore asks mainFrame for its controller instead.
		this.init();
		this.controller = controller;
		// A preset path enables the import button directly, so the user can start importing
		// without touching the field.
		if (filePath != null && !filePath.isEmpty()) {
			this.pathField.setText(filePath);
			this.runImportButton.setEnabled(true);
		}
	}
	@Override
	protected JPanel getContent() {
		JPanel panel = new JPanel(new StackLayout());
		addImportContent(panel);
		addExportContent(panel);
		ComponentHelper.colorAllChildren(panel, Colors.CONTENT_BACKGROUND, true);
		return panel;
	}
	private void addExportContent(JPanel panel) {
		//add the title, the info and the export button
		panel.add(ComponentHelper.wrapComponent(new XTitle(Loc.get("EXPORT")), 30, 0, 0, 0));
		// The information text is chosen once, from the project state at the time the content is
		// built.
		if (this.mainFrame.getController().isProjectLoaded()) {
			panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("EXCEL_EXPORTER_INFORMATION")), 12, 0, 0, 0));
		} else {
			panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("CHOOSE_PROJECT_INFORMATION")), 12, 0, 0, 0));
		}
		JPanel runButtonWrapper = new JPanel(new BorderLayout());
		this.runExportButton = new XButton();
		// The export runs off the Swing event thread so file writing and database reads do not
		// freeze the window.
		this.runExportButton.addActionListener(e -> new Thread(()-> this.startExport()).start());
		this.runExportButton.setPreferredSize(new Dimension(150, 25));
		if (this.mainFrame.getController().isProjectLoaded()) {
			this.runExportButton.setText(Loc.get("START_EXCEL_EXPORT"));
		} else {
			this.runExportButton.setText(Loc.get("CHOOSE_PROJECT"));
			// Without a loaded project there is nothing to export, so the button stays disabled
			// and shows the choose-project text instead.
			this.runExportButton.setEnabled(false);
		}
		runButtonWrapper.add(BorderLayout.WEST, ComponentHelper.wrapComponent(this.runExportButton, 12, 0, 0, 0));
		panel.add(ComponentHelper.wrapComponent(runButtonWrapper, 12, 0, 0, 0));
	}
	private void addImportContent(JPanel panel) {
		//add the title, the info, the path field and the import buttons
		panel.add(new XTitle(Loc.get("IMPORT")));
		panel.add(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_1")));
		panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_2")), 12, 0, 0, 0));
		panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("EXCEL_IMPORTER_INFORMATION_3")), 12, 0, 0, 0));
		JPanel pathOuterWrapper = new JPanel(new BorderLayout());
		JPanel pathWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		this.pathField = new XTextField();
		// All three callbacks share one rule: the import button is enabled exactly when the field
		// is not empty. A field holding only spaces still counts as not empty.
		this.pathField.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void insertUpdate(DocumentEvent e) {
				EBImporterExporterScreen.this.runImportButton.setEnabled(!EBImporterExporterScreen.this.pathField.getText().isEmpty());
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				EBImporterExporterScreen.this.runImportButton.setEnabled(!EBImporterExporterScreen.this.pathField.getText().isEmpty());
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				EBImporterExporterScreen.this.runImportButton.setEnabled(!EBImporterExporterScreen.this.pathField.getText().isEmpty());
			}
		});
		this.pathField.setPreferredSize(new Dimension(600, 25));
		pathWrapper.add(this.pathField);
		XButton chooseFileButton = new XButton(Loc.get("CHOOSE_FILE"));
		chooseFileButton.addActionListener(e -> this.chooseFile());
		chooseFileButton.setPreferredSize(new Dimension(200, 25));
		pathWrapper.add(ComponentHelper.wrapComponent(chooseFileButton, 0, 0, 0, 6));
		pathOuterWrapper.add(BorderLayout.WEST, ComponentHelper.wrapComponent(pathWrapper, 12, 0, 0, 0));
		panel.add(pathOuterWrapper);
		JPanel fileWrapper = new JPanel(new BorderLayout());
		this.runImportButton = new XButton(Loc.get("START_EXCEL_IMPORT"));
		// The button is disabled on the event thread before the worker starts, so a quick second
		// click cannot launch a second import in parallel.
		this.runImportButton.addActionListener(e -> {
			this.runImportButton.setEnabled(false);
			new Thread(() -> this.startImport()).start();
		});
		this.runImportButton.setPreferredSize(new Dimension(150, 25));
		this.runImportButton.setEnabled(false);
		fileWrapper.add(BorderLayout.WEST, ComponentHelper.wrapComponent(this.runImportButton, 12, 0, 0, 0));
		panel.add(ComponentHelper.wrapComponent(fileWrapper, 12, 0, 0, 0));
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
	 * Show a file chooser, wait for the user to select a file. Check if this file has a excel ending. If it hasn't, display the error "No Excel" in the footer. 
	 */
	private void chooseFile() {
		// getFile returns null on cancel or on a non-xlsx choice, and the current path is then
		// kept.
		File file = this.getFile();
		if (file != null) {
			this.pathField.setText(file.getAbsolutePath());
		}
	}
	/**
	 * Start the export process. Disable the export button while the export runs. Display a success message in the footer.
	 */
	private void startExport() {
		// Disabled for the run; the finally block re-enables it on success, on a cancelled file
		// choice and on every caught error.
		this.runExportButton.setEnabled(false);
		try {
			// A false result means no export file was chosen, so no confirmation is shown.
			if (new EBImporterExporter(this.controller).startAdjustedExport()) {
				Footer.displayConfirmation(Loc.get("EXPORT_SUCCESSFUL"));
			}
		} catch (IllegalArgumentException e) {
			logger.error("ERROR_FILE_IN_USE",e);
			Footer.displayError(Loc.get("ERROR_FILE_IN_USE"));
		} catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException | NoRightException | IOException | InvalidFormatException | NotConnectedException e) {
			logger.error("Exception",e);
			Footer.displayError(Loc.get("ERROR_WHILE_EXPORTING"));
		} finally {
			this.runExportButton.setEnabled(true);
			//hide progressBar
			Footer.hideProgressBar();
		}
	}
	/**
	 * Start the import handling. The import button is disabled while the import runs. If an import exception is thrown, the importer error screen is displayed.
	 */
	private void startImport() {
		runImportButton.setEnabled(false);
		Footer.showProgressBar();
		try {
			// importExcelFile commits or rolls back its own transaction. False means the user
			// declined a project dialog, so the button is re-enabled for another try. On an
			// ImportException the error screen takes over and the button stays disabled.
			if (new EBImporterExporter(this.controller).importExcelFile(this.pathField.getText())) {
				Footer.displayConfirmation(Loc.get("IMPORT_COMPLETED"));
			} else {
				Footer.displayWarning(Loc.get("NO_DATA_IMPORTED"));
				runImportButton.setEnabled(true);
			}
		} catch (ImportException e) {
			((EBMainFrame)this.mainFrame).displayImporterErrorScreen(e.getErrors(), this);
		} catch (IOException e) {
			// Covers a path that does not exist or a file that cannot be read as an xlsx workbook.
			logger.error("Exception",e);
			Footer.displayError(Loc.get("ERROR_WHILE_READING_FILE"));
			runImportButton.setEnabled(true);
		} catch (StatementNotExecutedException | NotLoggedInException | NotConnectedException | NotLoadedException | NoRightException e) {
			logger.error("Exception",e);
			Footer.displayError(Loc.get("ERROR_WHILE_IMPORTING_FILE"));
			runImportButton.setEnabled(true);
		} finally {
			//hide progress bar
			Footer.hideProgressBar();
		}
	}
	/**
	 * Returns the chosen xlsx file, or null if the dialog was cancelled or the file has another
	 * extension.
	 */
	private File getFile() {
		//create a new file chooser
		JFileChooser jFileChooser = new JFileChooser();
		//add a file filter (excel), folders stay visible
		jFileChooser.setFileFilter(new FileFilter(){
			// Folders are always accepted so the user can navigate; files pass only with an xlsx
			// extension in any letter case.
			@Override
			public boolean accept(File f) {
				// allow all folders
				if (f.isDirectory()) {
					return true;
				}
				String extension = FilenameUtils.getExtension(f.getName());
				return "xlsx".equalsIgnoreCase(extension);
			}

			@Override
			public String getDescription() {
				return "xlsx";
			}});
		//show the dialog
		int fcOption = jFileChooser.showOpenDialog(null);
		//if the user selects an xlsx file, return it, else return null
		if (fcOption == JFileChooser.APPROVE_OPTION) {
			// This check is case-sensitive. A selected file "plan.xlsx" is returned, while
			// "plan.XLSX" or a typed "plan.csv" shows the NO_EXCEL footer error and yields null.
			if ("xlsx".equals(FilenameUtils.getExtension(jFileChooser.getSelectedFile().getName()))) {
				return jFileChooser.getSelectedFile();
			} else {
				// give a warning
				Footer.displayError(Loc.get("NO_EXCEL"));
			}
		}
		return null;
	}
	/**
	 * Returns the import button, not the export button.
	 */
	public XButton getRunButton() {
		return this.runImportButton;
	}
}
