/*
 * Produces one JasperReports print per plan description, each filled from the single-description
 * template with an empty data source, so all content arrives through parameters. It reuses the
 * list report's helpers to load all descriptions, build the project parameters and turn each row
 * into a map. It then adds the locations linked to that description's entry key. The maps are
 * grouped in a TreeMap keyed by plan description number with the number comparator, so the
 * returned prints follow that order.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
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
        ExportResult result = EBPlanDescriptionListReport.getPlanDescriptions(queryManager, currentProject);
        // The project parameters are built once and then merged into the map of every description.
        HashMap<String, Object> projectParameters = EBPlanDescriptionListReport.getProjectParameters(this, currentProject);

        // Ordered by number; descriptions with the same number keep the order they were loaded in.
        TreeMap<String, ArrayList<HashMap<String, Object>>> descriptions = new TreeMap<>(AbstractReport::compareNumber);
        for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
            HashMap<String, Object> parameters = EBPlanDescriptionListReport.getRowMap(entry.getValue(), outputFormat, dateFormat);
            // Project keys replace row keys of the same name here, and the location keys then
            // replace both; changing this order changes which value the template shows.
            parameters.putAll(projectParameters);
            // Locations are collected for this entry's key only, unlike the list report, which
            // collects them over the whole result.
            parameters.putAll(getCollectedLocations(entry.getKey(), queryManager.getCrossLinkedFeaturePlanDescriptionManager()));
            // The group key is the raw number value from the row, not the map value, so a number
            // stored as "-1" still forms its own group.
            descriptions.computeIfAbsent(entry.getValue().getValue(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER),
                    k -> new ArrayList<>()).add(parameters);
        }

        ArrayList<JasperPrint> printList = new ArrayList<>();
        for (ArrayList<HashMap<String, Object>> sameNumber : descriptions.values()) {
            for (HashMap<String, Object> parameters : sameNumber) {
                // JREmptyDataSource without arguments supplies one record, so each fill renders
                // the template once with only the parameters as data; the template stream is
                // opened anew for every fill.
                printList.add(JasperFillManager.fillReport(
                        getClass().getResourceAsStream("/excabook/assets/reports/Gesamtbeschreibung.jasper"), parameters,
                        new JREmptyDataSource()));
            }
        }
        return printList;
    }
}
