package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.util.ArrayList;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Finds list report ("Fundliste"). It reuses getFindsList from EBAbstractFindsListReport and only
 * supplies the report name and the column argument.
 */
public class EBFindsListReport extends EBAbstractFindsListReport {

    /**
     * Constructs a new instance of the EBFindsListReport class and initializing its superclass with the provided main frame and report screen instances.
     *
     * @param mainFrame    The main frame instance
     * @param reportScreen The report screen instance
     */
    public EBFindsListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public String getReportName() {
        return "Fundliste";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        // Passes the column name of the finds label number to getFindsList.
        return getFindsList(currentProject, EBFindingManager.FINDS_LABEL_NUMBER.getColumnName());
    }
}
