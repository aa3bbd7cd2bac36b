/*
 * Produces the excavation diary one page per entry rather than as a single list. Diary rows are
 * converted to maps as in the plain diary report, and coworker names are additionally sorted. Each
 * map also receives every saved project location and is ordered by its raw date. After sorting,
 * each map gets the project header values, page numbers and the logo. It is then used as the
 * parameter set for its own fill of the Grabungstagebuch template with an empty data source. The
 * returned list holds one print per diary entry, in date order.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBCoworkersDiaryManager;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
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
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class EBExcavationDiarySiteWiseReport extends EBPdfReport {

    public EBExcavationDiarySiteWiseReport(EBMainFrame mainFrame, AbstractReport reportScreen){
        super(mainFrame, reportScreen);
    }

    public ArrayList<JasperPrint> getExcavationDiarySiteWise(ProjectDataSet currentProject ) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        ExportResult result = mainFrame.getController().getLocalManager().getDiaryManager().getEntries(currentProject, new ArrayList<ColumnType>(), ColumnType.ExportType.GENERAL, false,0,0, null, null, false);
        // The element type is Map<String, Object> so that the loop after sorting can put header
        // and page values straight into each row map.
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        String sortDate = "sortDate";
        ArrayList<JasperPrint> printList = new ArrayList<>();
        for (ExportRow map : result.getEntries().values()) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {
                String stringData = entry.getValue().getStringData();
                String columnName = entry.getKey().getColumnName();
                if(EBDiaryManager.DATE.getColumnName().equals(columnName)) {
                    try {
                        resultMap.put(sortDate, stringData);
                        // On a parse failure the raw date stays as the display value; sortDate was
                        // already stored just before.
                        stringData = outputFormat.format(dateFormat.parse(stringData));
                    } catch (ParseException ignored) {
                    }
                }
                if(EBCoworkersDiaryManager.COWORKERS.getColumnName().equals(columnName)) {
                    // Sorts the list returned by getData, then reads getStringData again so the
                    // stored text is built after that sort.
                    Collections.sort(entry.getValue().getData());
                    stringData = entry.getValue().getStringData();
                }
                resultMap.put(entry.getKey().getColumnName(), stringData);
            }
            // All saved locations are fetched again for every diary row and merged into that row's
            // map.
            resultMap.putAll(getAllSavedLocationsInCurrentProject());
            list.add(resultMap);
        }
        // Same lexicographic ordering on the raw date string as in the plain diary report; the
        // position after sorting decides the page number.
        list.sort((o1, o2) -> {
            String date1 = o1.get(sortDate).toString();
            String date2 = o2.get(sortDate).toString();
            return date1.compareTo(date2);
        });


        // The page counter starts at 1 and is post-incremented in the loop. For three entries the
        // pages read 1, 2 and 3, each with a total of 3.
        int i = 1;
        for(Map<String, Object> stringMap : list) {
            // The project row is looked up on every pass, and its values are copied into each
            // page's own map.
            DataRow dataRow = currentProject.getDataRow("project");
            stringMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
            stringMap.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
            stringMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
            stringMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
            stringMap.put("page_number_current", ""+i++);
            stringMap.put("page_number_total", ""+list.size());
            stringMap.put("logo", image);
            // The template stream is opened again for every page. With JREmptyDataSource and no
            // records, all content comes from the row map passed as parameters.
            printList.add(JasperFillManager.fillReport(this.getClass().getResourceAsStream("/excabook/assets/reports/Grabungstagebuch.jasper"), stringMap, new JREmptyDataSource()));
        }

        return printList;
    }


    @Override
    public String getReportName() {
        return "Grabungstagebuch Seitenweise";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getExcavationDiarySiteWise(currentProject);
    }
}
