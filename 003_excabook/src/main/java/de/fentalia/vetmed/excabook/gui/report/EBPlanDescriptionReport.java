package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Report that prints one page per plan description ("Gesamtbeschreibung"), ordered by plan
 * description number, with the project data and the locations of its linked features.
 */
public class EBPlanDescriptionReport extends EBPdfReport {

    public EBPlanDescriptionReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public String getReportName() {
        return "Gesamtbeschreibung";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException,
            NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        EBQueryManager queryManager = mainFrame.getController().getLocalManager();
        ExportResult result = queryManager.getPlanDescriptionManager().getEntries(currentProject, new ArrayList<>(),
                ColumnType.ExportType.ALL, false, 0, 0, null, null, false);

        // Ordered by number; descriptions with the same number keep the order they were loaded in.
        TreeMap<String, ArrayList<HashMap<String, Object>>> descriptions = new TreeMap<>(AbstractReport::compareNumber);
        for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
            HashMap<String, Object> parameters = EBPlanDescriptionListReport.getRowMap(entry.getValue(), outputFormat, dateFormat);
            parameters.putAll(currentProject.getDataRow("project"));
            parameters.putAll(getAuthorsForProject(currentProject));
            parameters.putAll(getCollectedLocations(entry.getKey(), queryManager.getCrossLinkedFeaturePlanDescriptionManager()));
            parameters.put("logo", image);
            descriptions.computeIfAbsent(entry.getValue().getValue(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER),
                    k -> new ArrayList<>()).add(parameters);
        }

        ArrayList<JasperPrint> printList = new ArrayList<>();
        for (ArrayList<HashMap<String, Object>> sameNumber : descriptions.values()) {
            for (HashMap<String, Object> parameters : sameNumber) {
                printList.add(JasperFillManager.fillReport(
                        getClass().getResourceAsStream("/excabook/assets/reports/Gesamtbeschreibung.jasper"), parameters,
                        new JREmptyDataSource()));
            }
        }
        return printList;
    }
}
