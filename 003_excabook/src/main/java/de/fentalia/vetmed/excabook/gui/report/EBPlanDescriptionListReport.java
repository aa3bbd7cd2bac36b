/*
 * Builds the overall list report of plan descriptions as one filled JasperReports print. getReport
 * loads every plan description of the current project with all columns through the local query
 * manager. It turns each row into a map keyed by column name via getRowMap, sorts the maps by plan
 * description number and fills the compiled list template with them as a map data source. The
 * report parameters combine the project data, the authors, the logo and the collected locations of
 * all loaded descriptions. The single-description report also calls the three static helpers, so a
 * change to them affects both reports.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Report listing all plan descriptions of the project ("Gesamtbeschreibungsliste"), one row per
 * plan description, ordered by plan description number.
 */
public class EBPlanDescriptionListReport extends EBPdfReport {

    public EBPlanDescriptionListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public String getReportName() {
        return "Gesamtbeschreibungsliste";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException,
            NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        // Both the plan descriptions and the cross-linked locations below come from this same
        // local manager.
        EBQueryManager queryManager = mainFrame.getController().getLocalManager();
        ExportResult result = getPlanDescriptions(queryManager, currentProject);

        ArrayList<Map<String, ?>> list = new ArrayList<>();
        // Only the rows are used and the entry keys are dropped here, unlike the single report,
        // which needs the keys to collect locations per entry.
        for (ExportRow row : result.getEntries().values()) {
            list.add(getRowMap(row, outputFormat, dateFormat));
        }
        // The comparator gets the number column type and works on the finished maps; a row whose
        // number was "-1" lacks that entry, because getRowMap skipped it.
        list.sort(new AbstractReport.SingleComparator(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, true));

        // Project data come first, then the authors and the logo; each later putAll replaces keys
        // of the same name from an earlier source.
        HashMap<String, Object> parameters = getProjectParameters(this, currentProject);
        // Locations are collected once over the whole result, not per row, and any key they share
        // with the project parameters replaces the earlier value.
        parameters.putAll(getCollectedLocations(result, queryManager.getCrossLinkedFeaturePlanDescriptionManager()));

        ArrayList<JasperPrint> printList = new ArrayList<>();
        // A fresh stream to the compiled template is opened for this fill, and the returned list
        // always holds exactly one print.
        printList.add(JasperFillManager.fillReport(
                getClass().getResourceAsStream("/excabook/assets/reports/Gesamtbeschreibungsliste.jasper"), parameters,
                new JRMapCollectionDataSource(list)));
        return printList;
    }

    /**
     * The plan descriptions of the project with all their columns.
     */
    static ExportResult getPlanDescriptions(EBQueryManager queryManager, ProjectDataSet project) throws NotLoggedInException,
            NotLoadedException, StatementNotExecutedException, NoRightException {
        // ExportType.ALL asks for every column; getRowMap later reads the date column and the four
        // ACPP plan columns from these rows.
        return queryManager.getPlanDescriptionManager().getEntries(project, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0,
                null, null, false);
    }

    /**
     * The report parameters of the project: its data, its authors and the logo.
     */
    static HashMap<String, Object> getProjectParameters(EBPdfReport report, ProjectDataSet project) {
        // Copies the project's "project" data row into a new map, so adding authors and the logo
        // never changes the project's own row.
        HashMap<String, Object> parameters = new HashMap<>(project.getDataRow("project"));
        parameters.putAll(report.getAuthorsForProject(project));
        // The logo is added last under the key "logo", so it replaces any project or author value
        // stored under that key.
        parameters.put("logo", report.image);
        return parameters;
    }

    /**
     * The values of a plan description keyed by column name, without unset ("-1") values, with the
     * date in the output format and the ACPP as text.
     */
    static HashMap<String, Object> getRowMap(ExportRow row, DateFormat outputFormat, DateFormat dateFormat) {
        HashMap<String, Object> resultMap = new HashMap<>();
        for (Map.Entry<ColumnType, ExportColumn> entry : row.entrySet()) {
            String stringData = entry.getValue().getStringData();
            // An unset value is skipped rather than stored, so the template sees a missing key
            // instead of the text "-1".
            if (stringData.equals("-1")) {
                continue;
            }
            // Columns are matched by column name rather than by ColumnType identity.
            if (EBPlanDescriptionManager.DATE.getColumnName().equals(entry.getKey().getColumnName())) {
                try {
                    // Parses the value with the stored date format and formats it again with the
                    // output format; a value that does not parse keeps its stored form, so this
                    // field can appear in either form.
                    stringData = outputFormat.format(dateFormat.parse(stringData));
                } catch (ParseException e) {
                    // keep the value as it is
                }
            }
            resultMap.put(entry.getKey().getColumnName(), stringData);
        }
        // the ACPP as the masks show it, in place of its key
        resultMap.put(EBPlanDescriptionManager.ACPP_ID.getColumnName(), EBACPPManager.getACPPString(row.getValue(EBACPPManager.AREA_EXTERN_PLAN),
                row.getValue(EBACPPManager.CUT_EXTERN_PLAN), row.getValue(EBACPPManager.PLANUM_EXTERN_PLAN), row.getValue(EBACPPManager.PROFILE_EXTERN_PLAN)));
        return resultMap;
    }
}
