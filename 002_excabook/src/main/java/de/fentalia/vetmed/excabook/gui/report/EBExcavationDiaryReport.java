/*
 * Builds the excavation diary as one Jasper report over all diary entries. Each entry becomes a
 * map of column name to string, and its date is reformatted for display. The raw date is also kept
 * under a separate sort key. The maps are ordered by that raw string before they become the data
 * source. Project header values, every saved location of the project and the inherited logo image
 * are passed as parameters to a single fill of the Grabungstagebuch template.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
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
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class EBExcavationDiaryReport extends EBPdfReport {

    public EBExcavationDiaryReport(EBMainFrame mainFrame, AbstractReport reportScreen){
        super(mainFrame, reportScreen);
    }

    public ArrayList<JasperPrint> getExcavationDiary(ProjectDataSet currentProject ) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        // All diary rows are loaded with an empty extra-column list and the GENERAL export type.
        ExportResult result = mainFrame.getController().getLocalManager().getDiaryManager().getEntries(currentProject, new ArrayList<ColumnType>(), ColumnType.ExportType.GENERAL, false,0,0, null, null, false);
        ArrayList<Map<String, ?>> list = new ArrayList<>();
        // This key holds the unformatted date of each entry, used only for sorting. It lives in
        // the same map as the column values, so no column may share the name.
        String sortDate = "sortDate";
        for (ExportRow map : result.getEntries().values()) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : map.entrySet()) {
                String stringData = entry.getValue().getStringData();
                String columnName = entry.getKey().getColumnName();
                if(EBDiaryManager.DATE.getColumnName().equals(columnName)) {
                    try {
                        // The raw date is stored before parsing, so the sort key is present even
                        // when parsing throws and the display value stays raw.
                        resultMap.put(sortDate, stringData);
                        stringData = outputFormat.format(dateFormat.parse(stringData));
                    } catch (ParseException ignored) {
                    }
                }
                // For the date column this writes the formatted string, or the raw one if parsing
                // failed. Every other column is written as it is.
                resultMap.put(entry.getKey().getColumnName(), stringData);
            }
            list.add(resultMap);
        }
        // The comparison is a plain lexicographic string compare of the raw dates, so the order is
        // correct only as far as the stored date text sorts character by character. A row without
        // a date column has no sortDate entry.
        list.sort((o1, o2) -> {
            String date1 = o1.get(sortDate).toString();
            String date2 = o2.get(sortDate).toString();
            return date1.compareTo(date2);
        });

        HashMap<String, Object> resultMap = new HashMap<>();
        DataRow dataRow = currentProject.getDataRow("project");
        resultMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
        resultMap.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
        resultMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
        resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
        // Locations come from all locations saved in the current project, not from the diary
        // result.
        resultMap.putAll(getAllSavedLocationsInCurrentProject());
        JRMapCollectionDataSource ds = new JRMapCollectionDataSource(list);
        ArrayList<JasperPrint> printList = new ArrayList<>();
        resultMap.put("logo", image);
        // A single print is made, with every diary entry as a record of the data source.
        printList.add(JasperFillManager.fillReport(this.getClass().getResourceAsStream("/excabook/assets/reports/Grabungstagebuch.jasper"), resultMap, ds));
        return printList;
    }


    @Override
    public String getReportName() {
        return "Grabungstagebuch";
    }

    @Override
    public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject) throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
        return getExcavationDiary(currentProject);
    }
}
