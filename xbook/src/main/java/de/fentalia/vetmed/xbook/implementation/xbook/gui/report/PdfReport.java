package de.fentalia.vetmed.xbook.implementation.xbook.gui.report;

import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.pdf.JRPdfExporter;

/**
 * A report that fills JasperReports templates with the data of a project and is written as PDF.
 *
 * @param <M> the main frame of the program
 */
public abstract class PdfReport<M extends AbstractMainFrame<?>> {

    protected final M mainFrame;
    protected final AbstractReport reportScreen;

    public PdfReport(M mainFrame, AbstractReport reportScreen) {
        this.mainFrame = mainFrame;
        this.reportScreen = reportScreen;
    }

    /**
     * The filled pages of this report for the given project, one print per document part.
     */
    public abstract ArrayList<JasperPrint> getReport(ProjectDataSet project) throws StatementNotExecutedException,
            NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException;

    /**
     * Writes the prints one after another into one PDF file.
     */
    public static void writePdf(List<JasperPrint> prints, File file) throws JRException {
        JRPdfExporter exporter = new JRPdfExporter();
        // All prints go into one exporter input, so their pages form one PDF in list order.
        exporter.setExporterInput(SimpleExporterInput.getInstance(prints));
        // The exporter writes straight to the given file.
        exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(file));
        // Failures while exporting or writing surface as JRException.
        exporter.exportReport();
    }
}
