/*
 * Builds the photo-list PDF for the current project. Each photo entry with a file name becomes one
 * row map holding its acpp values, its columns (the recording date reformatted), and the plan
 * description numbers and acpp of its linked plan descriptions. The rows feed a Jasper data
 * source. A separate parameter map carries the project fields, the collected locations of the
 * linked input units and the logo, and both go into the Fotoliste template. getReport just
 * delegates to getPhotoList, and the inherited getPrintLists files the result under getReportName.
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
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Class for generating a photo list PDF
 *
 */
public class EBPhotoListReport extends EBPdfReport {

  /**
   * Constructor for generating a photo list pdf
   * 
   * @param mainFrame where Reports will be generated
   * @param reportScreen for generating report
   */
  public EBPhotoListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
  }

  /**
   * Generated a photoList jasperPrint
   * 
   * @param currentProject xbook project
   * @return jasperPrint[]
   */
  public ArrayList<JasperPrint> getPhotoList(ProjectDataSet currentProject)
      throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {

    EBQueryManager queryManager = mainFrame.getController().getLocalManager();

    // This result serves twice: its rows become the report rows, and its key list is used later to
    // find the linked input units for the collected locations.
    final ExportResult result = queryManager.getPhotoManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.GENERAL,
        false, 0, 0, null, null, false);

    ArrayList<Map<String, ?>> list = new ArrayList<>();
    for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
      ExportRow map = entry.getValue();

      //        check if we should remove this entry because of Bildjpg is empty
      if (map.get(EBPhotoManager.FILE_NAME).getStringData().isEmpty()) {
        // A photo without a file name yields no row at all.
        continue;
      }
      HashMap<String, Object> resultMap = new HashMap<>();
      ExportColumn exportColumn = map.getExportColumn(EBCrossLinkedPhotoAcppManager.ACPP_ID);

      // acpp is set only if at least one value is non-empty and is not the localized "not set"
      // text. The whole column is then joined with newlines, so that text can still appear next to
      // real values.
      if (exportColumn != null) {
        List<String> data = exportColumn.getData();
        if (data != null) {
          for (String acpp : data) {
            if (acpp != null && !acpp.isEmpty() && !Loc.get("ACPP_NOT_SET").equals(acpp)) {
              resultMap.put("acpp", exportColumn.getStringDataForPDF("\n"));
              break;
            }
          }
        }
      }

      for (Map.Entry<ColumnType, ExportColumn> values : map.entrySet()) {

        //      add the map with the values from ExportRow to final result map
        String stringData = values.getValue().getStringData();
        // Columns whose value is "-1" are left out, so the template sees them as missing rather
        // than printing -1.
        if (!stringData.equals("-1")) {

          // reformat the recording date for the output
          if (EBPhotoManager.RECORDING_DATE.getColumnName().equals(values.getKey().getColumnName())) {
            // The unformatted yyyy-MM-dd value is kept under "Sort", and only the printed column
            // becomes dd.MM.yyyy. If parsing fails, the raw string is printed unchanged.
            try {
              resultMap.put("Sort", stringData);
              stringData = outputFormat.format(dateFormat.parse(stringData));
            } catch (ParseException ignored) {
              //nothing to do here
            }
          }

          resultMap.put(values.getKey().getColumnName(), stringData);
        }
      }

      // This must run after the column loop. It splits the photo's newline-joined acpp and merges
      // it with the acpp of linked plan descriptions into one sorted " | " string. Its lookup
      // failures are swallowed, which leaves the row unchanged.
      addInformationOfPlanDescriptionToPhoto(map, resultMap, currentProject);

      list.add(resultMap);
    }

    HashMap<String, Object> resultMap = new HashMap<>();

    resultMap.put("SUBREPORT_DIR", "assets/reports/eb/");
    // The parameter map holds a reference to itself, so entries added below are also visible
    // through REPORT_PARAMETERS_MAP.
    resultMap.put("REPORT_PARAMETERS_MAP", resultMap);

    // add data fields from projectdata
    DataRow dataRow = currentProject.getDataRow("project");

    resultMap.put(
        EBProjectManager.ACTIVITY_NUMBER.getColumnName(),
        dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
    resultMap.put(
        EBProjectManager.COMPANY_NAME.getColumnName(),
        dataRow.get(EBProjectManager.COMPANY_NAME));

    resultMap.put(
        EBProjectManager.PROJECT_PROJECTNAME.getColumnName(),
        dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
    resultMap.put(
        EBProjectManager.SHORT_TITLE.getColumnName(),
        dataRow.get(EBProjectManager.SHORT_TITLE));

    // If no photo was loaded, or none links to an input unit, an empty map comes back and the
    // three collected-location parameters are absent.
    resultMap.putAll(getCollectedLocations(
        result,
        mainFrame.getController().getLocalManager().getCrossLinkedPhotoFeatureManager()));

    // create datasource
    JRMapCollectionDataSource ds = new JRMapCollectionDataSource(list);
    // The same data source is passed both as a parameter and as the fill source, so the template
    // can reach the rows both ways.
    resultMap.put("REPORT_DATA_SOURCE", ds);

    ArrayList<JasperPrint> printList = new ArrayList<>();
    resultMap.put("logo", image);
    // generate report
    printList.add(JasperFillManager.fillReport(getClass().getResourceAsStream("/excabook/assets/reports/Fotoliste.jasper"), resultMap,
        ds));
    return printList;
  }

  @Override
  public String getReportName() {
    // This name is also the key under which getPrintLists returns this report's prints.
    return "Fotoliste";
  }

  @Override
  public ArrayList<JasperPrint> getReport(ProjectDataSet currentProject)
      throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException, NotLoadedException, IOException {
    return getPhotoList(currentProject);
  }

}
