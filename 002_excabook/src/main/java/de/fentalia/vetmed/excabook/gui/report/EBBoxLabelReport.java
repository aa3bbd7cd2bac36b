/*
 * Builds one box-label print for a project. Every finding whose box number is not "-1" or empty is
 * grouped by that number, and each group becomes one data-source row for the Kistenetikett
 * template, which is filled together with project-level parameters. getBoxLabel loads all findings
 * and merges each box's materials, finding groups, label numbers and feature locations through
 * EBFindingBoxContent, then fills the template once. getLocationsFromConnectedFeature looks up the
 * single feature linked to a finding and turns its location description into map entries.
 * Subclasses only choose whether the total box count is printed and supply the report name.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates jasperprints
 *
 */
public abstract class EBBoxLabelReport extends EBPdfReport {

  public EBBoxLabelReport(final EBMainFrame mainFrame, AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
  }

  /**
   * Returns a list that holds exactly one JasperPrint. withTotalNumberOfBoxes decides whether each
   * row's numberOfEntries holds the number of distinct boxes or null. Any exception raised while
   * loading aborts the whole print, including the NotLoadedException thrown for a finding linked
   * to several features.
   */
  public ArrayList<JasperPrint> getBoxLabel(ProjectDataSet currentProject,
      boolean withTotalNumberOfBoxes) throws NotLoggedInException, NotLoadedException,
      StatementNotExecutedException, NoRightException, JRException {
    // collect the entries for the given criteria
    ExportResult result = mainFrame.getController().getLocalManager()
        .getFindingManager().getEntries(currentProject, null, ColumnType.ExportType.ALL, false, 0, 0,
            null, null, false);
    // list with the resulting jasper prints
    ArrayList<JasperPrint> printList = new ArrayList<>();
    // compile all needed data into a map keyed by the box number

    TreeMap<String, EBFindingBoxContent> boxContentsHashMap = new TreeMap<>(
        AbstractReport::compareNumber);

    // Report-level parameters shared by all labels: the logo image plus four columns from the
    // project's data row, each stored under its column name so the template can refer to it by
    // that name.
    HashMap<String, Object> resultMap = new HashMap<>();
    DataRow dataRow = currentProject.getDataRow("project");
    resultMap.put("logo", image);
    resultMap.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(),
        dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
    resultMap.put(EBProjectManager.COMPANY_NAME.getColumnName(),
        dataRow.get(EBProjectManager.COMPANY_NAME));
    resultMap.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(),
        dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
    resultMap.put(EBProjectManager.SHORT_TITLE.getColumnName(),
        dataRow.get(EBProjectManager.SHORT_TITLE));

    // Findings whose box number is "-1" or empty are skipped, so they appear on no label.
    for (ExportRow map : result.getEntries().values()) {
      String findBoxNumber = map.getValue(EBFindingManager.FIND_BOX_NUMBER);
      if (!findBoxNumber.equals("-1") && !findBoxNumber.equals("")) {
        String findLabelNumber = map.getValue(EBFindingManager.FINDS_LABEL_NUMBER);
        String material = map.getValue(EBFindingManager.MATERIAL);
        String findingGroup = map.getValue(EBFindingManager.FINDING_GROUP);

        // Findings with the same box number share one EBFindingBoxContent. For example, two
        // findings in box "3" yield a single label row that lists both label numbers.
        EBFindingBoxContent boxContents = boxContentsHashMap.computeIfAbsent(findBoxNumber,
            k -> new EBFindingBoxContent());

        // Called once per finding, so each finding's feature is looked up separately. A finding
        // without a linked feature contributes an empty map.
        boxContents.addLocationAsResultMap(getLocationsFromConnectedFeature(currentProject, map));

        boxContents.addMaterial(material);
        boxContents.addFindingGroup(findingGroup);
        boxContents.addFindLabelNumber(findLabelNumber);
      }
    }

    Collection<Map<String, ?>> values = new ArrayList<>();
    // Rows follow the TreeMap's compareNumber ordering of box numbers, which fixes the order of
    // the labels in the print.
    for (Map.Entry<String, EBFindingBoxContent> stringBoxContentsEntry : boxContentsHashMap
        .entrySet()) {

      EBFindingBoxContent boxContents = stringBoxContentsEntry.getValue();

      HashMap<String, Object> params = new HashMap<>();

      // Worked example: sorted labels ["1", "4", "7"] give the joined value "1, 4, 7", first "1"
      // and last "7". A box without label numbers gets empty strings, so all three keys are always
      // present.
      List<String> sortedFindLabelNumbers = boxContents.getSortedFindLabelNumbers();
      if (sortedFindLabelNumbers.size() > 0) {
        params.put(EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(),
            StringUtils.join(sortedFindLabelNumbers, ", "));
        params.put("FirstFindsLabelNumber", sortedFindLabelNumbers.get(0));
        params.put("LastFindsLabelNumber",
            sortedFindLabelNumbers.get(sortedFindLabelNumbers.size() - 1));
      } else {
        params.put(EBFindingManager.FINDS_LABEL_NUMBER.getColumnName(), "");
        params.put("FirstFindsLabelNumber", "");
        params.put("LastFindsLabelNumber", "");
      }

      params.put(EBFindingManager.MATERIAL.getColumnName(), boxContents.getMaterials());

      params.put(EBFindingManager.FINDING_GROUP.getColumnName(), boxContents.getFindingGroup());

      params.put(EBFindingManager.FIND_BOX_NUMBER.getColumnName(), stringBoxContentsEntry.getKey());
      // Location entries are added after the other fields, so a location key with the same name as
      // an earlier field replaces that field's value.
      params.putAll(boxContents.getLocationMap());
      // The count is the number of distinct box numbers and is the same on every row; with three
      // boxes, each row carries "3".
      if (withTotalNumberOfBoxes) {
        params.put("numberOfEntries", "" + boxContentsHashMap.size());
      } else {
        params.put("numberOfEntries", null);
      }

      values.add(params);
    }

    // All box rows go into one data source and one fill, and the compiled template is read from
    // the classpath.
    JRDataSource ds = new JRMapCollectionDataSource(values);
    printList
        .add(JasperFillManager.fillReport(
            getClass().getResourceAsStream("/excabook/assets/reports/Kistenetikett.jasper"),
            resultMap, ds));
    return printList;
  }

  /**
   * Returns the location entries of the feature a finding is linked to. It returns an empty map
   * when either the feature id or its database id is null or empty.
   */
  private HashMap<String, Object> getLocationsFromConnectedFeature(ProjectDataSet currentProject,
      ExportRow map) throws NotLoadedException, NotLoggedInException,
          StatementNotExecutedException, NoRightException {
    String id = map.getValue(EBFeatureManager.ID_INPUTUNIT);
    String dbID = map.getValue(EBFeatureManager.DATABASE_ID_INPUTUNIT);

    if (id != null && !id.isEmpty() && dbID != null && !dbID.isEmpty()) {
      // An id containing "|" is treated as several features. The user is warned with the finding's
      // label number, and the exception ends the whole box-label run.
      if (id.contains("|")) {
        Footer.displayWarning(
            Loc.get("MORE_FEATURES",
                new Object[]{map.getValue(EBFindingManager.FINDS_LABEL_NUMBER)}));
        throw new NotLoadedException();
      }
      // Only the location description id column is requested, for the single feature key built
      // from id and dbID.
      ArrayList<ColumnType> columnListFeatures = new ArrayList<>();
      columnListFeatures.add(EBFeatureManager.LOCATION_DESCRIPTION_ID);

      ArrayList<Key> entryKeys = new UniqueArrayList<>();
      entryKeys.add(new Key(id, dbID));
      ExportResult featureResult = mainFrame.getController().getLocalManager()
          .getAbstractInputUnitManager().getEntries(currentProject, columnListFeatures,
              ColumnType.ExportType.ALL, false, 0, 0, entryKeys, null, false);

      return getCollectedLocationsFromFeatures(featureResult);
    }
    return new HashMap<>();
  }

}
