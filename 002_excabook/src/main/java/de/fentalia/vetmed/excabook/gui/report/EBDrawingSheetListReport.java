/*
 * Builds a Jasper report listing every drawing sheet of the project. Each exported row becomes a
 * map from column name to its string form, with no filtering, and the maps are sorted by drawing
 * sheet number. A parameter map gathers project header fields, location values, collected
 * locations and the project's authors, along with the inherited logo image. These fill the
 * Zeichenblattliste template as a single print.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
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
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class EBDrawingSheetListReport extends EBPdfReport {

    public EBDrawingSheetListReport(EBMainFrame mainFrame, AbstractReport reportScreen){
        super(mainFrame, reportScreen);
    }

    public ArrayList<JasperPrint> getDrawingSheetList(ProjectDataSet currentProject) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        // Drawing sheet rows are loaded with an empty extra-column list and the GENERAL export
        // type. Any query failure is thrown to the caller.
        ExportResult result = mainFrame.getController().getLocalManager().getDrawingSheetsManager().getEntries(currentProject, new ArrayList<ColumnType>(), ColumnType.ExportType.GENERAL, false,0,0, null, null, false);
        ArrayList<Map<String, ?>> list = new ArrayList<>();
        for (ExportRow map : result.getEntries().values()) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {
                ExportColumn value = entry.getValue();
                ColumnType key = entry.getKey();
                String stringData = value.getStringData();
                // Every column is copied unchanged as a string. Unlike the photo list, no value is
                // skipped and no date is reformatted.
                resultMap.put(key.getColumnName(), stringData);
            }
            list.add(resultMap);
        }

        // The comparator is keyed on the drawing sheet number column, and the order it gives is
        // the order of records in the report.
        list.sort(new AbstractReport.SingleComparator(EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, true));

        HashMap<String, Object> resultMap = new HashMap<>();

        DataRow dataRow = currentProject.getDataRow("project");
        // These three keys have the database name stripped by ColumnHelper, while SHORT_TITLE
        // below keeps its full column name. The keys must match the parameter names the template
        // expects.
        resultMap.put(ColumnHelper.removeDatabaseName(EBProjectManager.ACTIVITY_NUMBER.getColumnName()), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
        resultMap.put(ColumnHelper.removeDatabaseName(EBProjectManager.PROJECT_PROJECTNAME.getColumnName()), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
        resultMap.put(ColumnHelper.removeDatabaseName(EBProjectManager.COMPANY_NAME.getColumnName()), dataRow.get(EBProjectManager.COMPANY_NAME));
        resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
        // Must run after the project values are put, because getLocationFromResultMap receives
        // this same map.
        resultMap.putAll(getLocationFromResultMap(resultMap));

        // Locations are collected from the drawing sheet result through the cross-linked feature
        // drawing sheet manager.
        resultMap.putAll(getCollectedLocations(result, mainFrame.getController().getLocalManager().getCrossLinkedFeatureDrawingSheetsManager()));
        // Author values are added last, so on a key clash they overwrite earlier entries.
        resultMap.putAll(getAuthorsForProject(currentProject));

        JRMapCollectionDataSource ds = new JRMapCollectionDataSource(list);
        ArrayList<JasperPrint> printList = new ArrayList<>();
        resultMap.put("logo", image);
        // One fill over all drawing sheet records, so the returned list has a single element.
        printList.add(JasperFillManager.fillReport(this.getClass().getResourceAsStream("/excabook/assets/reports/Zeichenblattliste.jasper"), resultMap, ds));

        return printList;
    }

    @Override
    public String getReportName() {
        return "Zeichenblattliste";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getDrawingSheetList(currentProject);
    }
}
