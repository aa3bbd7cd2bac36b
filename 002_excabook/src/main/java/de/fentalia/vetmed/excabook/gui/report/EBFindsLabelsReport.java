/*
 * Fills a label template with one record per find of the project, enriched with the data of the
 * input unit the find points to. getFindsLabels reads all finding entries and sorts them by find
 * label number. It turns each into a map of four project fields, the find's columns and, when the
 * find names an input unit, that unit's columns and location. A find whose input-unit id holds
 * more than one value shows a warning and aborts the whole report. getReport fills
 * Fundzettel.jasper into a single JasperPrint.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * A report class for generating labels for findings from Excabook.
 */
public class EBFindsLabelsReport extends EBAbstractFindsListReport {
    /**
     * Constructs a new instance of the EBFindsLabelsReport class and initializing its superclass with the provided main frame and report screen instances.
     *
     * @param mainFrame    The main frame instance
     * @param reportScreen The report screen instance
     */
    public EBFindsLabelsReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    /**
     * Generates and retrieves a list of JasperPrint objects representing labels for finds based on the provided project data set.
     *
     * @param currentProject The current project data set
     * @param fileName       The file name of the report template
     * @return An ArrayList of JasperPrint objects representing the labels for finds
     * @throws NotLoggedInException          If the user is not logged in
     * @throws NotLoadedException            If the project is not loaded
     * @throws StatementNotExecutedException If the statement is not executed
     * @throws NoRightException              If the user does not have permission to execute the operation
     * @throws JRException                   If an error occurs during report generation
     */
    public ArrayList<JasperPrint> getFindsLabels(ProjectDataSet currentProject, String fileName) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        EBQueryManager queryManager = mainFrame.getController().getLocalManager();
        ExportResult result = queryManager.getFindingManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, null, null, false);

        ArrayList<JasperPrint> printList = new ArrayList<>();
        ArrayList<Key> entryKeys = new UniqueArrayList<>();

        LinkedHashMap<EntryKey, ExportRow> entrys = result.getEntries();
        ArrayList<ExportRow> exportRows = new ArrayList<>(entrys.values());
        // The list is handed to Jasper in this order, so sorting by find label number via
        // compareNumber fixes the label order in the output.
        exportRows.sort((o11, o21) -> {
            String value = o11.getValue(EBFindingManager.FINDS_LABEL_NUMBER);
            String value2 = o21.getValue(EBFindingManager.FINDS_LABEL_NUMBER);
            return AbstractReport.compareNumber(value, value2);
        });
        ArrayList<Map<String, ?>> list = new ArrayList<>();
        for (ExportRow map : exportRows) {
            HashMap<String, Object> resultMap = new HashMap<>();

            // Only these four project fields are copied into each record, not the whole project
            // row as in the feature reports.
            DataRow dataRow = currentProject.getDataRow("project");
            resultMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
            resultMap.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
            resultMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
            resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));

            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {
                String stringData = entry.getValue().getStringData();
                // -1 values are dropped; the finding date is reparsed with dateFormat and printed
                // with outputFormat, and an unparsable date is kept as stored.
                if (!stringData.equals("-1")) {
                    String columnName = entry.getKey().getColumnName();
                    if (EBFindingManager.FINDING_DATE.getColumnName().equals(columnName)) {
                        try {
                            stringData = outputFormat.format(dateFormat.parse(stringData));
                        } catch (ParseException e) {
                            // use data as it is
                        }
                    }
                    resultMap.put(columnName, stringData);
                }
            }
            // Both the input-unit id and its database id must be non-empty; otherwise the record
            // keeps only project and find data and no unit is fetched.
            String id = map.getValue(EBFeatureManager.ID_INPUTUNIT);
            String dbID = map.getValue(EBFeatureManager.DATABASE_ID_INPUTUNIT);
            if (id != null && !id.isEmpty() && dbID != null && !dbID.isEmpty()) {
                // entryKeys is reused across rows, so it is emptied before each lookup to hold
                // only this find's keys.
                entryKeys.clear();
                // split takes a regular expression, and " | " means a space or a space, so it
                // splits at each single space: "12 | 15" gives 12, |, 15, while "12" gives just
                // 12. The lone | pieces are skipped when building keys.
                String[] idSplit = id.split(" | ");
                for (String s : idSplit) {
                    if (!s.equals("|")) {
                        entryKeys.add(new Key(s, dbID));
                    }
                }
                // Any space in the id yields more than one piece, e.g. length 3 for "12 | 15".
                // Then a MORE_LOCATIONS warning naming the find label number is shown, and
                // NotLoadedException ends the whole report, not just this find.
                if (idSplit.length > 1) {
                    Footer.displayWarning(Loc.get("MORE_LOCATIONS", map.getValue(EBFindingManager.FINDS_LABEL_NUMBER)));
                    throw new NotLoadedException();
                }
                // With entryKeys as key argument only the linked input unit is fetched. Its
                // non-empty values and derived location are merged last, so a unit column named
                // like a find column replaces the find's value.
                ExportResult featureResult = mainFrame.getController().getLocalManager().getAbstractInputUnitManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, entryKeys, null, false);
                resultMap.putAll(getResultMapFromExportResultWithoutEmptyValues(featureResult));
                resultMap.putAll(getLocationFromResultMap(resultMap));
            }
            list.add(resultMap);
        }
        // Report-level parameters, separate from the per-label records: the same four project
        // fields, plus authors, the locations collected over all finds through the cross-linked
        // feature-finding manager, and the logo.
        HashMap<String, Object> resultMap = new HashMap<>();
        DataRow dataRow = currentProject.getDataRow("project");
        resultMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
        resultMap.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
        resultMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
        resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
        resultMap.putAll(getAuthorsForProject(currentProject));
        resultMap.putAll(getCollectedLocations(result, queryManager.getCrossLinkedFeatureFindingManager()));
        resultMap.put("logo", image);

        JRDataSource ds = new JRMapCollectionDataSource(list);
        // fileName selects the template inside the reports resource folder; the list returned
        // holds exactly one print.
        printList.add(JasperFillManager.fillReport(getClass().getResourceAsStream("/excabook/assets/reports/" + fileName), resultMap, ds));
        return printList;
    }


    @Override
    public String getReportName() {
        return "Fundzettel";
    }

    /**
     * getReport fixes the template to Fundzettel.jasper; other callers may pass a different
     * template name to getFindsLabels.
     */
    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getFindsLabels(currentProject, "Fundzettel.jasper");
    }
}
