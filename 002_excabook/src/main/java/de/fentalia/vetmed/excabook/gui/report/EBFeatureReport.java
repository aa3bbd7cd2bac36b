/*
 * Builds one feature description print per feature number from all input-unit entries of the
 * project. getFeatureReport turns each entry into a column-name map, with dates reformatted and
 * "-1" values dropped. It groups these maps in a TreeMap ordered by feature number. The first map
 * of each group doubles as the report parameter map, holding project data, authors, location, logo
 * and the compiled subreport. Every row of the group becomes one subreport record, sorted by area,
 * cut, planum and profile. getReport simply forwards to getFeatureReport.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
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
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/**
 * Uses mainFrame, image, dateFormat, outputFormat, getAuthorsForProject and
 * getLocationFromResultMap, none declared here, so they come from the superclass chain.
 */
public class EBFeatureReport extends EBPdfReport {

    /**
     * Creates an instance of EBFeatureReport.
     *
     * @param mainFrame    The main frame of the application.
     * @param reportScreen The report screen associated with this report.
     */
    public EBFeatureReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    @Override
    public String getReportName() {
        return "Befundbeschreibung";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getFeatureReport(currentProject);
    }

    /**
     * Generates a feature report for the given project data set.
     *
     * @param currentProject The current project data set for which the feature report is generated.
     * @return An ArrayList of JasperPrint objects representing the feature report.
     * @throws NotLoggedInException       If the user is not logged in.
     * @throws NotLoadedException         If the project is not loaded.
     * @throws StatementNotExecutedException If the statement is not executed.
     * @throws NoRightException           If the user does not have the necessary rights.
     * @throws JRException                If there is an error with JasperReports.
     */
    public ArrayList<JasperPrint> getFeatureReport(ProjectDataSet currentProject) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {

        TreeMap<String, ArrayList<Map<String, ?>>> featureList;
        ArrayList<JasperPrint> printList;
        EBQueryManager localManager = mainFrame.getController().getLocalManager();
        // The same call is used in the finds label report with a key list to fetch a single unit;
        // here that argument is null and ExportType.ALL is requested.
        ExportResult entriesFeature = localManager.getAbstractInputUnitManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, null, null, false);
        // With AbstractReport.compareNumber as comparator, groups are later iterated in that
        // order, and rows whose feature numbers compare equal share one list.
        featureList = new TreeMap<>(AbstractReport::compareNumber);
        for (ExportRow map : entriesFeature.getEntries().values()) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {

                String stringData = entry.getValue().getStringData();
                // Values equal to the string -1 are left out, so the templates get no entry for
                // that column at all.
                if (!stringData.equals("-1")) {
                    //format date for the report
                    if (EBFeatureManager.DATE.getColumnName().equals(entry.getKey().getColumnName())) {
                        try {
                            // The date column is reparsed with dateFormat and printed with
                            // outputFormat; on ParseException the stored string is kept, so a
                            // malformed date still appears.
                            stringData = outputFormat.format(dateFormat.parse(stringData));
                        } catch (ParseException e) {
                            //do nothing, use string data as it is
                        }
                    }
                    resultMap.put(entry.getKey().getColumnName(), stringData);
                }
            }
            // The group key is the feature-number string taken from the map just built.
            String featureNumber = (String) resultMap.get(EBFeatureManager.FEATURE_NUMBER.getColumnName());
            ArrayList<Map<String, ?>> feature = featureList.get(featureNumber);
            HashMap<String, Object> subreport = new HashMap<>();
            // Only the first row of a feature number gets project data, authors and location added
            // and copied flat into its record; later rows of the group carry only their own
            // columns under parameter.
            if (feature == null) {
                feature = new ArrayList<>();
                featureList.put(featureNumber, feature);
                DataRow dataRow = currentProject.getDataRow("project");
                resultMap.putAll(dataRow);
                resultMap.putAll(getAuthorsForProject(currentProject));
                resultMap.putAll(getLocationFromResultMap(resultMap));
                subreport.putAll(resultMap);
            }
            // Every record passes its full column map as parameter and an empty data source to the
            // subreport, so each record holds a HashMap under parameter.
            subreport.put("parameter", resultMap);
            subreport.put("dataSource", new JREmptyDataSource());
            feature.add(subreport);
        }

        printList = new ArrayList<>();
        for (ArrayList<Map<String, ?>> features : featureList.values()) {
            // get(0) runs before the sort, so it is the map created when the group was opened, the
            // one with the copied project fields. That map also stays a record of the data source,
            // so logo and SUBREPORT put into it below land in that record too.
            HashMap<String, Object> resultMap = (HashMap<String, Object>) features.get(0);
            DataRow dataRow = currentProject.getDataRow("project");
            resultMap.putAll(dataRow);
            resultMap.putAll(getAuthorsForProject(currentProject));
            resultMap.putAll(getLocationFromResultMap(resultMap));
            // Orders records by area, then cut, planum and profile, each through
            // AbstractReport.compareTo, falling to the next key only on a tie. The -1 and 1
            // branches only decide maps without a HashMap parameter, which the loop above never
            // builds.
            features.sort((o11, o2) -> {
                Object parameter = o11.get("parameter");
                Object parameter2 = o2.get("parameter");
                if (parameter instanceof HashMap) {
                    if (parameter2 instanceof HashMap) {
                        HashMap<String, Object> hashMap = (HashMap<String, Object>) parameter;
                        HashMap<String, Object> hashMap2 = (HashMap<String, Object>) parameter2;
                        int i = AbstractReport.compareTo(hashMap.get(EBACPPManager.AREA.getColumnName()), hashMap2.get(EBACPPManager.AREA.getColumnName()), true);
                        if (i == 0) {
                            i = AbstractReport.compareTo(hashMap.get(EBACPPManager.CUT.getColumnName()), hashMap2.get(EBACPPManager.CUT.getColumnName()), true);
                            if (i == 0) {
                                i = AbstractReport.compareTo(hashMap.get(EBACPPManager.PLANUM.getColumnName()), hashMap2.get(EBACPPManager.PLANUM.getColumnName()), true, true);
                                if (i == 0) {
                                    i = AbstractReport.compareTo(hashMap.get(EBACPPManager.PROFILE.getColumnName()), hashMap2.get(EBACPPManager.PROFILE.getColumnName()), true);
                                }
                            }
                        }
                        return i;
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }
            });
            resultMap.put("logo", image);
            // The compiled subreport is loaded anew for each group and handed over under the
            // SUBREPORT parameter.
            InputStream subreportStream = getClass().getResourceAsStream("/excabook/assets/reports/Subreport_Befund.jasper");
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(subreportStream);
            resultMap.put("SUBREPORT", jasperReport);

            // One filled Befundbeschreibung print per feature number; with no entries the loop
            // never runs and an empty list is returned.
            printList.add(JasperFillManager.fillReport(getClass().getResourceAsStream("/excabook/assets/reports/Befundbeschreibung.jasper"), resultMap, new JRMapCollectionDataSource(features)));
        }
        return printList;
    }


}
