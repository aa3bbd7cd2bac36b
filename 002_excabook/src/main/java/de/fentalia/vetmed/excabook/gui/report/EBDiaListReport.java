/*
 * Builds a Jasper report of the project's photo entries. getDiaList loads the photo rows through
 * the photo manager and turns each kept row into a map from column name to display string. It then
 * sorts those maps by the film and picture number columns and uses them as the report's records.
 * Project header values, collected locations and the inherited logo image become report
 * parameters, and the Dialiste template is filled once. getReport only delegates to getDiaList, so
 * the returned list holds exactly one print.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedPhotoAcppManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class EBDiaListReport extends EBPdfReport{

    public EBDiaListReport(EBMainFrame mainFrame, AbstractReport reportScreen){
        super(mainFrame, reportScreen);
    }

    /**
     * Queries the photo manager with an empty extra-column list and the GENERAL export type. Query
     * exceptions, and JRException from filling the template, pass straight to the caller.
     */
    public ArrayList<JasperPrint> getDiaList(ProjectDataSet currentProject) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException{
        EBQueryManager queryManager = mainFrame.getController().getLocalManager();
        ExportResult result = (queryManager.getPhotoManager().getEntries(currentProject, new ArrayList<ColumnType>(), ColumnType.ExportType.GENERAL, false,0,0, null, null, false));
        ArrayList<Map<String, ?>> list = new ArrayList<>();
        for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
            // A row is dropped entirely only when both the picture number and the film number are
            // the string -1. If just one of them is -1, the row stays and only that column is
            // skipped further down.
            if (entry.getValue().get(EBPhotoManager.PICTURE_NUMBER).getStringData().equals("-1") && entry.getValue().get(EBPhotoManager.FILM_NUMBER).getStringData().equals("-1")) {
                continue;
            }
            HashMap<String, Object> resultMap = new HashMap<>();
            // The ACPP column may be missing from a row, so it is null-checked before its values
            // are read.
            ExportColumn exportColumn = entry.getValue().getExportColumn(EBCrossLinkedPhotoAcppManager.ACPP_ID);
            // only add the ACPP values if at least one of them is actually set
            if (exportColumn != null && exportColumn.getData() != null) {
                for (String acpp : exportColumn.getData()) {
                    // Null values, empty values and the localised ACPP_NOT_SET text do not count.
                    // The first value that does count stores the whole column's PDF string, built
                    // with a newline separator, under the key acpp, and the break stops further
                    // checks.
                    if (acpp == null || acpp.isEmpty() ||
                            Loc.get("ACPP_NOT_SET").equals(acpp)) {
                        continue;
                    }
                    resultMap.put("acpp", exportColumn.getStringDataForPDF("\n"));
                    break;
                }
            }
            for (Map.Entry<ColumnType, ExportColumn> value : entry.getValue().entrySet()) {
                String stringData = value.getValue().getStringData();
                // Any column whose string is -1 is left out of the map, so the template finds no
                // entry for that key at all.
                if (stringData.equals("-1")) {
                    continue;
                }
                // Only the recording date is converted, from the inherited dateFormat to
                // outputFormat. If parsing fails, the raw string is kept unchanged.
                if (EBPhotoManager.RECORDING_DATE.getColumnName().equals(value.getKey().getColumnName())) {
                    try {
                        stringData = outputFormat.format(dateFormat.parse(stringData));
                    } catch (ParseException ignored) {
                    }
                }
                resultMap.put(value.getKey().getColumnName(), stringData);
            }
        // Runs after all column values are in resultMap and receives the row, that map and the
        // project.
        addInformationOfPlanDescriptionToPhoto(entry.getValue(), resultMap, currentProject);
        list.add(resultMap);
        }

        // The comparator is built from the film number and picture number columns, and the order
        // it gives is the record order in the PDF.
        list.sort(new AbstractReport.MultComparator(EBPhotoManager.FILM_NUMBER, EBPhotoManager.PICTURE_NUMBER, true));
        // This map holds report parameters and is separate from the per-row record maps above.
        HashMap<String, Object> resultMap = new HashMap<>();
        DataRow dataRow = currentProject.getDataRow("project");
        resultMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
        resultMap.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
        resultMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
        resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
        // Locations are collected from the same export result through the cross-linked photo
        // feature manager.
        resultMap.putAll(getCollectedLocations(result, mainFrame.getController().getLocalManager().getCrossLinkedPhotoFeatureManager()));
        JRMapCollectionDataSource ds = new JRMapCollectionDataSource(list);
        ArrayList<JasperPrint> printList = new ArrayList<>();
        resultMap.put("logo", image);
        // The compiled template is read from the classpath; resultMap supplies the parameters and
        // ds supplies one record per kept photo row.
        printList.add(JasperFillManager.fillReport(
                    this.getClass().getResourceAsStream("/excabook/assets/reports/Dialiste.jasper"), resultMap, ds));
        return printList;
    }


    @Override
    public String getReportName() {
        return "Dialiste";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getDiaList(currentProject);
    }
}
