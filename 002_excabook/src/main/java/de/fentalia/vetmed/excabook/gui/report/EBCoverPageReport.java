/*
 * Fills the cover-page template for a project. getCoverPage turns the project's data row into
 * report parameters, reformatting the three excavation date columns and blanking placeholder
 * dates. It also adds the authors and the excavation lead collected from all diary entries. Each
 * location description becomes one sorted data-source row with parcel, owner and landkreis,
 * gemeinde and gemarkung names resolved from its place's parent chain. getReport simply delegates
 * to getCoverPage.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBDiaryManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Creates jasperprints for cover page
 *
 */
public class EBCoverPageReport extends EBPdfReport {

  public EBCoverPageReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
  }

  public ArrayList<JasperPrint> getCoverPage(ProjectDataSet projectDataSet)
      throws NotLoggedInException, NotLoadedException, StatementNotExecutedException,
      NoRightException, JRException {

    ArrayList<JasperPrint> printList = new ArrayList<>();
    HashMap<String, Object> resultMap = new HashMap<>();

    DataRow dataRow = projectDataSet.getDataRow("project");
    // Each project column becomes a parameter under its own column name.
    for (DataColumn dataColumn : dataRow.iterator()) {
      // The value "0001-01-01" is written as an empty string, so the cover page shows no date
      // instead of it.
      if (dataColumn.getValue().equals("0001-01-01")) {
        resultMap.put(dataColumn.getColumnName(), "");
      } else if (EBProjectManager.EXCAVATION_END.getColumnName()
          .contains(dataColumn.getColumnName())
          || EBProjectManager.EXCAVATION_START.getColumnName().contains(dataColumn.getColumnName())
          || EBProjectManager.EXCAVATION_PERMISSION_DATE.getColumnName()
              .contains(dataColumn.getColumnName())) {
        // Dates are parsed with dateFormat and rewritten with outputFormat. If parsing fails, the
        // column is not put into the parameters at all.
        try {
          resultMap.put(dataColumn.getColumnName(), outputFormat.format(dateFormat
              .parse(dataColumn.getValue())));
        } catch(ParseException e) {
          // - Ignore
        }
      } else {
        resultMap.put(dataColumn.getColumnName(), dataColumn.getValue());
      }
    }
    resultMap.putAll(getAuthorsForProject(projectDataSet));

    // Code table used below to turn place ids into display names.
    CodeTableHashMap locations = mainFrame.getController()
        .getHashedCodeTableEntries(EBLocationDescriptionManager.LOCATION);

    ArrayList<ColumnType> columnsToLoad = new ArrayList<>();
    columnsToLoad.add(EBLocationDescriptionManager.OWNER);
    columnsToLoad.add(EBLocationDescriptionManager.PARCEL);
    columnsToLoad.add(EBLocationDescriptionManager.LOCATION_ID);
    ExportResult entries = mainFrame.getController()
        .getLocalManager().getLocationDescriptionManager().getEntries(projectDataSet, columnsToLoad,
        ColumnType.ExportType.ALL, false, 0, 0, null, null, false);

    LinkedHashMap<EntryKey, ExportRow> entrys = entries.getEntries();

    ArrayList<Map<String, ?>> list = new ArrayList<>();

    // Key names for the derived place fields. The same names are reused as sort keys below, so the
    // fields and the sorting stay in step.
    String landkreis = "landkreis";
    String gemeinde1 = "gemeinde";
    String gemarkung1 = "gemarkung";
    for (ExportRow exportRow : entrys.values()) {
      HashMap<String, Object> fields = new HashMap<>();
      ExportColumn exportColumn = exportRow.getExportColumn(EBLocationDescriptionManager.LOCATION_ID);
      List<String> data = exportColumn.getData();

      fields.put(EBLocationDescriptionManager.PARCEL.getColumnName(),
          exportRow.getExportColumn(EBLocationDescriptionManager.PARCEL).getStringData());
      fields.put(EBLocationDescriptionManager.OWNER.getColumnName(),
          exportRow.getExportColumn(EBLocationDescriptionManager.OWNER).getStringData());

      // Rows whose location id column has no data get no landkreis, gemeinde or gemarkung keys,
      // only parcel and owner.
      if (!data.isEmpty()) {
        // The second element of the location id column is the place id whose parent chain is
        // looked up.
        String locationDescriptionLocation = data.get(1);
        String gemarkung = "";
        String gemeinde = "";
        String lankreis = "";
        if (!locationDescriptionLocation.isEmpty()) {
          ArrayList<String> multiComboBoxDataParents = mainFrame.getController()
              .getMultiComboBoxDataParents("places", locationDescriptionLocation);
          // The indexes depend on the length of the parent chain. With size 6, gemarkung is at 0,
          // gemeinde at 1 and landkreis at 2. With size 5, gemeinde is at 0 and landkreis at 1.
          // With size 4, only landkreis is set, from index 0. Chains of 3 or fewer leave all three
          // fields empty.
          int size = multiComboBoxDataParents.size();
          if (size > 3) {
            lankreis = locations.convertIdAsStringToString(multiComboBoxDataParents.get(2 - (6 - size)));
            if (size > 4) {
              gemeinde = locations.convertIdAsStringToString(multiComboBoxDataParents.get(1 - (6 - size)));
              if (size > 5) {
                gemarkung = locations.convertIdAsStringToString(multiComboBoxDataParents.get(0));
              }
            }
          }

        }

        fields.put(landkreis, lankreis);
        fields.put(gemeinde1, gemeinde);
        fields.put(gemarkung1, gemarkung);
      }

      list.add(fields);
    }
    // Rows are compared on landkreis, gemeinde, gemarkung, parcel and owner, using the keys put
    // into each row above.
    list.sort(new AbstractReport.MultComparator(false, new String[]{landkreis, gemeinde1,
        gemarkung1, EBLocationDescriptionManager.PARCEL.getColumnName(),
        EBLocationDescriptionManager.OWNER.getColumnName()}));

    ArrayList<ColumnType> columnsToLoadDiary = new ArrayList<>();
    columnsToLoadDiary.add(EBDiaryManager.EXCAVATION_LEAD);
    ExportResult diary = mainFrame.getController().getLocalManager()
        .getDiaryManager().getEntries(projectDataSet, columnsToLoadDiary, ColumnType.ExportType.ALL,
        false, 0, 0, null, null, false);

    // The first diary row's excavation-lead column collects the data of all later rows through
    // addData, so one combined string results. When there are no diary rows, the parameter is left
    // out.
    ExportColumn exportColumn = null;
    for (ExportRow exportRow : diary.getEntries().values()) {
      if (exportColumn == null) {
        exportColumn = exportRow.getExportColumn(EBDiaryManager.EXCAVATION_LEAD);
      } else {
        exportColumn.addData(exportRow.getExportColumn(EBDiaryManager.EXCAVATION_LEAD));
      }
    }
    if (exportColumn != null) {
      resultMap.put(EBDiaryManager.EXCAVATION_LEAD.getColumnName(), exportColumn.getStringData());
    }

    JRMapCollectionDataSource ds = new JRMapCollectionDataSource(list);
    // The logo is added after the project columns, so it replaces any project column named "logo".
    resultMap.put("logo", image);
    printList.add(JasperFillManager.fillReport(
        getClass().getResourceAsStream("/excabook/assets/reports/Deckblatt-Bericht.jasper"),
        resultMap, ds));
    return printList;
  }

  @Override
  public String getReportName() {
    return "Deckblatt";
  }

  @Override
  public ArrayList<JasperPrint> getReport(ProjectDataSet projectDataSet)
      throws StatementNotExecutedException, NoRightException, NotLoggedInException, JRException,
      NotLoadedException, IOException {
    return getCoverPage(projectDataSet);
  }
}
