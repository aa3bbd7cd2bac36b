/*
 * Lets the user tick reports and write them as PDF files into a folder. getContent builds one
 * EBCheckBoxReport per entry of getListOfReports, a folder field that starts at the user's home
 * with a chooser button, and a create button that runs createReports on a new thread.
 * createReports checks the folder and gathers the ticked reports. It turns each print list that
 * has pages into a file named by getFileName, moves the footer progress bar after each report and
 * ends with one footer message. Subclasses supply the reports and the file names.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextBlock;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextField;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.PdfReport;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report screen: the user ticks the reports to create and chooses a folder; every print list of
 * the chosen reports is written there as one PDF file, named by {@link #getFileName}.
 */
public abstract class EBAbstractMultiSelectionReport extends AbstractReport {

    private static final Logger logger = LoggerFactory.getLogger(EBAbstractMultiSelectionReport.class);

    /**
     * Filled in getContent in the order of getListOfReports, and read by createReports on the
     * worker thread to find the ticked reports.
     */
    private final List<EBCheckBoxReport> checkBoxes = new ArrayList<>();
    private XTextField directoryField;
    private XButton createButton;

    public EBAbstractMultiSelectionReport() {
        init();
    }

    /**
     * The reports offered, in the order they are shown.
     */
    public abstract List<EBPdfReport> getListOfReports();

    /**
     * The name of the PDF file written for the print list with the given name.
     */
    public abstract String getFileName(String name, ProjectDataSet currentProject);

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.add(new XTitle(Loc.get("REPORTS")));
        panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("CHOOSE_REPORTS")), 0, 0, 6, 0));
        for (EBPdfReport report : getListOfReports()) {
            EBCheckBoxReport checkBox = new EBCheckBoxReport(report);
            checkBox.setOpaque(false);
            checkBoxes.add(checkBox);
            panel.add(checkBox);
        }

        panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("TARGET_DIRECTORY")), 12, 0, 0, 0));
        JPanel directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        directoryField = new XTextField();
        // Starts at the user's home folder, so the reports have a target without opening the
        // chooser.
        directoryField.setText(System.getProperty("user.home"));
        directoryField.setPreferredSize(new Dimension(600, 25));
        directoryPanel.add(directoryField);
        XButton chooseButton = new XButton(Loc.get("CHOOSE_DIRECTORY"));
        chooseButton.setPreferredSize(new Dimension(200, 25));
        chooseButton.addActionListener(e -> chooseDirectory());
        directoryPanel.add(ComponentHelper.wrapComponent(chooseButton, 0, 0, 0, 6));
        panel.add(ComponentHelper.wrapComponent(directoryPanel, 6, 0, 0, 0));

        JPanel createPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        createButton = new XButton(Loc.get("CREATE_REPORTS"));
        createButton.setPreferredSize(new Dimension(200, 25));
        // The reports are filled off the event dispatch thread, so the window stays responsive.
        createButton.addActionListener(e -> new Thread(this::createReports).start());
        createPanel.add(createButton);
        panel.add(ComponentHelper.wrapComponent(createPanel, 12, 0, 0, 0));

        ComponentHelper.colorAllChildren(panel, Colors.CONTENT_BACKGROUND, true);
        return panel;
    }

    private void chooseDirectory() {
        // The chooser opens at whatever path the field holds, including a typed one.
        JFileChooser chooser = new JFileChooser(directoryField.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            directoryField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Writes every non-empty print list of the ticked reports into the chosen folder. A report
     * that fails is reported in the footer; the others are still written.
     */
    private void createReports() {
        // The typed text is trimmed. A path that is missing or names a file stops here with an
        // error, and nothing is written.
        File directory = new File(directoryField.getText().trim());
        if (!directory.isDirectory()) {
            Footer.displayError(Loc.get("ERROR_DIRECTORY_NOT_FOUND", directory.getPath()));
            return;
        }
        List<EBPdfReport> reports = new ArrayList<>();
        // Ticked reports are collected in display order; if none is ticked, the run ends with a
        // warning.
        for (EBCheckBoxReport checkBox : checkBoxes) {
            if (checkBox.isSelected()) {
                reports.add(checkBox.getReport());
            }
        }
        if (reports.isEmpty()) {
            Footer.displayWarning(Loc.get("NO_REPORT_SELECTED"));
            return;
        }
        // The button is disabled while the reports are written, so it cannot start another run
        // meanwhile. The finally block enables it again and hides the progress bar, even when an
        // error escapes the loop.
        createButton.setEnabled(false);
        Footer.showProgressBar();
        // written counts files, not reports: a report with two print lists that have pages adds
        // two.
        int written = 0;
        boolean failed = false;
        try {
            for (int i = 0; i < reports.size(); i++) {
                EBPdfReport report = reports.get(i);
                try {
                    ProjectDataSet project = mainFrame.getController().getCurrentProject();
                    // Each named print list of a report becomes its own file, named from the
                    // list's key and the current project by the subclass.
                    for (Map.Entry<String, List<JasperPrint>> printList : report.getPrintLists().entrySet()) {
                        // A report without data for a print list (no prints, or prints without
                        // pages) writes no file for it.
                        List<JasperPrint> prints = printList.getValue() == null ? List.of()
                                : printList.getValue().stream().filter(p -> !p.getPages().isEmpty()).toList();
                        if (!prints.isEmpty()) {
                            PdfReport.writePdf(prints, new File(directory, getFileName(printList.getKey(), project)));
                            written++;
                        }
                    }
                } catch (NotLoadedException e) {
                    // Reports abort with this after showing their own warning in the footer.
                    logger.error("Exception", e);
                    // Counts as a failure, so no summary message follows the run.
                    failed = true;
                } catch (JRException | StatementNotExecutedException | NoRightException | NotLoggedInException | IOException
                        | RuntimeException e) {
                    logger.error("Exception", e);
                    Footer.displayError(Loc.get("ERROR_WHILE_CREATING_REPORT", report.getReportName()));
                    failed = true;
                }
                // Progress moves after each report, failed or not: with three ticked reports it
                // goes to 33.3, 66.7 and 100.
                Footer.setProgressBarValue((i + 1) * 100.0 / reports.size());
            }
        } finally {
            createButton.setEnabled(true);
            Footer.hideProgressBar();
        }
        // The summary appears only when no report failed. If all ticked reports had no pages,
        // nothing was written and a warning says so.
        if (!failed) {
            if (written > 0) {
                Footer.displayConfirmation(Loc.get("REPORTS_CREATED", written, directory.getAbsolutePath()));
            } else {
                Footer.displayWarning(Loc.get("NO_REPORT_CREATED"));
            }
        }
    }
}
