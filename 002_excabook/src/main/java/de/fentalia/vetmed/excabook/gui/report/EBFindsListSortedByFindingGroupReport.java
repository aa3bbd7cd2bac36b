/*
 * A finds-list report whose display name announces sorting by finding group. Like the box-number
 * variant, it only supplies a name and two column names to the inherited
 * EBAbstractFindsListReport. It is listed among the reports of the multi-selection report screen.
 */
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

public class EBFindsListSortedByFindingGroupReport extends EBAbstractFindsListReport {
    public EBFindsListSortedByFindingGroupReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }
    @Override
    public String getReportName() {
        return "Fundliste sortiert nach Fundgruppe";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject)
            throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        // The finding-group column name goes first and the finds-label-number column name second.
        // This mirrors the box-number report, so the two differ only in that first argument, and
        // query or fill exceptions pass through to the caller.
        return getFindsList(currentProject, EBFindingManager.FINDING_GROUP.getColumnName(), EBFindingManager.FINDS_LABEL_NUMBER.getColumnName());
    }
}
