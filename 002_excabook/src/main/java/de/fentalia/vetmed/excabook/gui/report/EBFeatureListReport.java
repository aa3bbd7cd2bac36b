package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Report that prints all features of the project as one list ("Befundliste"), one row per feature,
 * ordered by feature number.
 */
public class EBFeatureListReport extends EBPdfReport {


    /**
     * Creates an instance of EBFeatureListReport.
     *
     * @param mainFrame    The main frame of the application.
     * @param reportScreen The report screen associated with this report.
     */
    public EBFeatureListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public String getReportName() {
        return "Befundliste";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getFeatureListReport(currentProject);
    }

    /**
     * Generates a feature list report for the given project data set.
     *
     * @param currentProject The current project data set for which the feature list report is generated.
     * @return An ArrayList of JasperPrint objects representing the feature list report.
     * @throws NotLoggedInException       If the user is not logged in.
     * @throws NotLoadedException         If the project is not loaded.
     * @throws StatementNotExecutedException If the statement is not executed.
     * @throws NoRightException           If the user does not have the necessary rights.
     * @throws JRException                If there is an error with JasperReports.
     */
    public ArrayList<JasperPrint> getFeatureListReport(ProjectDataSet currentProject) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {

        EBQueryManager localManager = mainFrame.getController().getLocalManager();
        // Loads every feature of the project; no entry keys are passed, so nothing is filtered
        // out.
        ExportResult entriesFeature = localManager.getAbstractInputUnitManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, null, null, false);

        //sort the Features by Feature_Number
        ArrayList<ExportRow> exportRows = new ArrayList<>(entriesFeature.getEntries().values());
        // The sort uses AbstractReport.compareNumber so that rows follow that comparison rather
        // than the insertion order of the export result.
        exportRows.sort((o1, o2) -> {
            String value = o1.getValue(EBFeatureManager.FEATURE_NUMBER);
            String value2 = o2.getValue(EBFeatureManager.FEATURE_NUMBER);
            return AbstractReport.compareNumber(value, value2);
        });

        // Create a list to hold the report data
        ArrayList<Map<String, ?>> list = new ArrayList<>();
        for (ExportRow map : exportRows) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {
                String stringData = entry.getValue().getStringData();
                // Cells holding "-1" are left out of the row map, so the template finds no value
                // for that column instead of printing "-1".
                if (!stringData.equals("-1")) {
                    resultMap.put(entry.getKey().getColumnName(), stringData);
                }
            }
            list.add(resultMap);
        }

        // Create a list of JasperPrint objects to hold the report
        ArrayList<JasperPrint> printList = new ArrayList<>();
        // Create a map to hold the report parameters
        HashMap<String, Object> resultMap = new HashMap<>();
        DataRow dataRow = currentProject.getDataRow("project");
        // Later putAll calls overwrite keys set by earlier ones, so author and location values win
        // over project columns of the same name.
        resultMap.putAll(dataRow);
        resultMap.putAll(getAuthorsForProject(currentProject));
        resultMap.putAll(getCollectedLocationsFromFeatures(entriesFeature));
        resultMap.put("logo", image);

        JRDataSource ds = new JRMapCollectionDataSource(list);
        // The template is loaded from the classpath, and the whole list goes into a single
        // JasperPrint.
        printList.add(JasperFillManager.fillReport(getClass().getResourceAsStream("/excabook/assets/reports/Befundliste.jasper"), resultMap, ds));
        return printList;
    }

}
