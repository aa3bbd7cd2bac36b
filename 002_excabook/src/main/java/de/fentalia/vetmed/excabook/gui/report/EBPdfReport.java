package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBAuthorDocumentationManager;
import de.fentalia.vetmed.excabook.query.EBAuthorPrereportManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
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
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.PdfReport;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the ExcaBook PDF reports
 */
public abstract class EBPdfReport extends PdfReport<EBMainFrame> {

  protected static final Logger logger = LoggerFactory.getLogger(EBPdfReport.class);

  /**
   * Map to Buffer results for query of the value of getLocationObject(...)
   */
  private final HashMap<String, List<String>> bufferedLocations = new HashMap<>();


  /**
   * Remains null when reading the logo throws IOException, because the constructor only logs that
   * error.
   */
  protected BufferedImage image;
  /**
   * Must stay a regex-escaped pipe, because String.split takes a regular expression and an
   * unescaped "|" matches between every character.
   */
  protected final String SPLIT_BY = "\\|";
  protected final String JOIN_BY = " | ";

  public static String JOIN_LOCATION = " | ";

  /**
   * Stored dates are parsed with dateFormat (year first) and printed with outputFormat (day first,
   * dot separated); each report instance holds its own formatter objects.
   */
  protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  protected DateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
  protected final String ACPP_KEY = "acpp";


  /**
   * Creates a Report on the chosen MainFrame
   * 
   * @param mainFrame please insert mainframe
   * @param reportScreen please insert report screen
   */

  public EBPdfReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
    super(mainFrame, reportScreen);
    try {
      image = ImageIO.read(getClass().getResource("/excabook/assets/reports/Logo.jpg"));
    } catch (IOException e) {
      logger.error("Exception", e);
    }
  }

  public abstract String getReportName();

  /**
   * Returns an immutable single-entry map keyed by getReportName(), so overriding reports must
   * replace the whole map to add outputs.
   */
  public Map<String, List<JasperPrint>> getPrintLists() throws NotLoadedException, JRException,
      StatementNotExecutedException, NoRightException, NotLoggedInException, IOException {
    // by default, reports have one name and one output
    return Collections.singletonMap(getReportName(),
        getReport(mainFrame.getController().getCurrentProject()));
  }

  /**
   * Query the Author Documentation & Author PreReport from current project
   * 
   * @param currentProject xbook project
   * @return {AuthorDocumentation||AuthorPreReport}[value]
   */
  protected HashMap<String, Object> getAuthorsForProject(ProjectDataSet currentProject) {

    DataTableOld authorDocumentation = currentProject.getOrCreateDataTable("author_documentation");
    List<String> documentation = new ArrayList<>();
    HashMap<String, Object> resultMap = new HashMap<>();

    for (DataRow dataRow : authorDocumentation) {
      documentation.add(dataRow.get(EBAuthorDocumentationManager.AUTHOR));
    }

    // An author table with no rows gives an empty string here, not a missing key.
    resultMap.put("AuthorDocumentation", String.join(", ", documentation));

    DataTableOld authorPreReport = currentProject.getOrCreateDataTable("author_prereport");
    List<String> preReport = new ArrayList<>();

    for (DataRow dataRow : authorPreReport) {
      preReport.add(dataRow.get(EBAuthorPrereportManager.AUTHOR));
    }

    resultMap.put("AuthorPrereport", String.join(", ", preReport));

    return resultMap;
  }

  /**
   * Collects the locations of the input units linked to the given entry
   * 
   * @param key Key
   * @param crossLinkedManager {@link AbstractCrossLinkedManager}
   * @return Location
   */
  protected HashMap<String, Object> getCollectedLocations(EntryKey key,
      AbstractCrossLinkedManager crossLinkedManager) throws NotLoadedException, StatementNotExecutedException,
      NotLoggedInException, NoRightException {
    ProjectDataSet currentProject = mainFrame.getController().getCurrentProject();

    ArrayList<Key> linkedFeatureKeys = crossLinkedManager.load(currentProject.getProjectKey(), key.getEntryKey(), "inputunit");

    return getCollectedLocationsFromLinkedFeatureKeys(linkedFeatureKeys, currentProject);
  }

  /**
   * Collects the locations of the input units linked to the entries of the given result
   * 
   * @param result exportResult from loading a different degree of cross linked rows
   * @param crossLinkedManager {@link AbstractCrossLinkedManager}
   * @return Location
   */
  protected HashMap<String, Object> getCollectedLocations(ExportResult result, AbstractCrossLinkedManager crossLinkedManager)
      throws NotLoadedException, StatementNotExecutedException, NotLoggedInException, NoRightException {
    ArrayList<Key> keys = result.getKeyList();

    // With no keys there is nothing to link, so the cross-link query is skipped and no location
    // keys reach the report.
    if (keys.isEmpty()) {
      return new HashMap<>();
    }

    ProjectDataSet currentProject = mainFrame.getController().getCurrentProject();

    ArrayList<Key> linkedFeatureKeys = crossLinkedManager.load(currentProject.getProjectKey(), keys, "inputunit");

    return getCollectedLocationsFromLinkedFeatureKeys(linkedFeatureKeys, currentProject);
  }

  private HashMap<String, Object> getCollectedLocationsFromLinkedFeatureKeys(ArrayList<Key> linkedFeatureKeys, ProjectDataSet currentProject)
      throws NotLoadedException, StatementNotExecutedException, NotLoggedInException, NoRightException {

    // An empty map leaves the three *_collected keys absent; going on would put empty strings
    // under them instead.
    if (linkedFeatureKeys.isEmpty()) {
      return new HashMap<>();
    }

    EBFeatureManager featureManager = mainFrame.getController().getLocalManager().getFeatureManager();
    ExportResult featureEntries = featureManager.getEntries(currentProject, new ArrayList<>(),
        ColumnType.ExportType.ALL, false, 0, 0, linkedFeatureKeys, null, false);

    return getCollectedLocationsFromFeatures(featureEntries);
  }

  protected HashMap<String, Object> getCollectedLocationsFromFeatures(ExportResult featureEntries)
      throws StatementNotExecutedException, NotLoggedInException {

    // Blank location ids are skipped, so features without a location add no row.
    UniqueArrayList<String> locationIds = new UniqueArrayList<>();
    for (ExportRow row : featureEntries.getEntries().values()) {
      String value = row.getValue(EBLocationDescriptionManager.LOCATION_EXTERN_ID);
      if (!StringUtils.isBlank(value)) {
        locationIds.add(value);
      }
    }

    return getCollectedLocations(locationIds);
  }

  protected HashMap<String, Object> getCollectedLocations(UniqueArrayList<String> locationIds)
      throws StatementNotExecutedException, NotLoggedInException {

    List<EBLocationObject> locationObjects = new ArrayList<>();

    for (String locationId : locationIds) {
      locationObjects.add(getLocationObject(locationId));
    }

    return sortCollectedLocations(locationObjects);
  }

  /**
   * Sort the collected Location from a Location Description
   * 
   * @param locations Location Description
   * @return Location with sorted landkreis, gemeinde, gemarkung
   */
  private HashMap<String, Object> sortCollectedLocations(List<EBLocationObject> locations) {

    // Rows repeating the same county, community and district as an earlier row are dropped before
    // sorting. The blanking below only merges rows that end up adjacent under the natural order of
    // EBLocationObject.
    List<EBLocationObject> distinctLocations = locations.stream()
        .filter(distinctByKey(location -> (location.getCounty() + location.getCommunity() + location.getDistrict())))
        .sorted()
        .collect(Collectors.toCollection(LinkedList::new));

    // if the following rows have the same value set them to empty string
    for (int i = distinctLocations.size() - 1; i >= 0; i--) {
      EBLocationObject currentLocation = distinctLocations.get(i);
      if (i > 0) {
        EBLocationObject previousLocation = distinctLocations.get(i - 1);
        if (previousLocation.getCounty().equals(currentLocation.getCounty())) {
          currentLocation.setCounty("");
          if (previousLocation.getCommunity().equals(currentLocation.getCommunity())) {
            currentLocation.setCommunity("");
          }
        }
      }
    }

    // All three strings have one line per location, so the report columns stay aligned line by
    // line.
    HashMap<String, Object> resultMap = new HashMap<>();
    resultMap
        .put("landkreis_collected",
            String.join("\n", distinctLocations.stream()
                .map(EBLocationObject::getCounty)
                .collect(Collectors.toCollection(LinkedList::new))));
    resultMap.put("gemeinde_collected",
        String.join("\n", distinctLocations.stream()
            .map(EBLocationObject::getCommunity)
            .collect(Collectors.toCollection(LinkedList::new))));
    resultMap.put("gemarkung_collected",
        String.join("\n", distinctLocations.stream()
            .map(EBLocationObject::getDistrict)
            .collect(Collectors.toCollection(LinkedList::new))));

    return resultMap;
  }

  /**
   * Helper Method to filter object for an set attribute of these object
   * 
   * @param keyExtractor method reference from one method of the object e.g. EBPlace::getLocation
   * @return true if distinct
   * @param <T> Object
   */
  public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
    // The map lives inside the returned predicate, so each call gives a fresh filter that keeps
    // only the first element per key. Reusing one predicate across streams would filter against
    // earlier streams. A null key throws, since ConcurrentHashMap rejects null keys.
    Map<Object, Boolean> seen = new ConcurrentHashMap<>();
    return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
  }

  protected HashMap<String, Object> getLocationFromResultMap(HashMap<String, Object> resultMap)
      throws NotLoggedInException, StatementNotExecutedException {
    // A missing id column gives null, which getLocationObject turns into a location with nothing
    // set.
    return getLocation((String) resultMap.get(EBLocationDescriptionManager.LOCATION_EXTERN_ID.getColumnName()));
  }

  /**
   * Returns the non-blank landkreis, gemeinde and gemarkung of the given location
   * 
   * @param locationId Location field
   * @return Location
   */
  protected HashMap<String, Object> getLocation(String locationId)
      throws NotLoggedInException, StatementNotExecutedException {
    EBLocationObject location = getLocationObject(locationId);
    HashMap<String, Object> resultMap = new HashMap<>();

    // Blank parts are left out so the report sees no key rather than an empty value.
    if (!StringUtils.isBlank(location.getCounty())) {
      resultMap.put("landkreis", location.getCounty());
    }
    if (!StringUtils.isBlank(location.getCommunity())) {
      resultMap.put("gemeinde", location.getCommunity());
    }
    if (!StringUtils.isBlank(location.getDistrict())) {
      resultMap.put("gemarkung", location.getDistrict());
    }

    return resultMap;
  }

  protected EBLocationObject getLocationObject(String locationId)
      throws NotLoggedInException, StatementNotExecutedException {
    EBLocationObject locationObject = new EBLocationObject();

    if (locationId != null) {
      // Results are cached per report instance for its whole lifetime, so each id is fetched from
      // the controller at most once.
      List<String> locations = bufferedLocations.get(locationId);

      if (locations == null) {
        locations = mainFrame.getController()
            .getMultiboxComboParentDataById("places", locationId);

        bufferedLocations.put(locationId, locations);
      }
      // Positions are counted from the end of the parent chain: district at size-6, community at
      // size-5, county at size-4. With 6 entries these are indexes 0, 1 and 2. With 4 entries only
      // the county is set (index 0). Fewer than 4 sets nothing.
      if (locations.size() > 5) {
        locationObject.setDistrict(locations.get(locations.size() - 6));
      }
      if (locations.size() > 4) {
        locationObject.setCommunity(locations.get(locations.size() - 5));
      }
      if (locations.size() > 3) {

        locationObject.setCounty(locations.get(locations.size() - 4));
      }
    }

    return locationObject;
  }

  protected ExportResult getPlanDescriptions(EBQueryManager queryManager, ProjectDataSet currentProject,
      ArrayList<Key> keys) throws NotLoadedException, StatementNotExecutedException, NoRightException, NotLoggedInException {
    return queryManager.getPlanDescriptionManager().getEntries(
        currentProject,
        new ArrayList<>(),
        ColumnType.ExportType.ALL,
        false,
        0,
        0,
        keys, null, false);
  }

  /**
   * Add to the result map all information needed from the exportRow
   * 
   * @param exportRow from the main query
   * @param resultMap to add columns from exportRow
   * @param currentProject to fetch the linked plan descriptions
   */
  protected void addInformationOfPlanDescriptionToPhoto(ExportRow exportRow, HashMap<String, Object> resultMap,
      ProjectDataSet currentProject) {
    // Any query failure is swallowed. resultMap keeps whatever was already added, including the
    // photo's own acpp value.
    try {
      EBQueryManager queryManager = mainFrame.getController().getLocalManager();

      Key featureKey = new Key(
          exportRow.getValue(EBPhotoManager.ID),
          exportRow.getValue(EBPhotoManager.DATABASE_ID));

      ArrayList<Key> planDescriptionKeys = queryManager.getCrossLinkedPhotoPlanDescriptionManager()
          .load(currentProject.getProjectKey(), featureKey, "plan_description");

      // Without linked plan descriptions the acpp value from the photo is left unchanged.
      if (planDescriptionKeys.isEmpty()) {
        return;
      }

      ExportResult exportResultPlanDescription =
          getPlanDescriptions(queryManager, currentProject, planDescriptionKeys);

      addPlanDescriptionNumberOfPlanDescriptionToResultMap(exportResultPlanDescription, resultMap);

      addAcppOfPlanDescriptionToResultMap(exportResultPlanDescription, resultMap, queryManager, currentProject);
    } catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException | NoRightException ignored) {
      // do nothing
    }
  }

  /**
   * Query the acpp feature table with the acpp id and add the acpp information to the result map
   * 
   * @param exportResult from plan description table
   * @param resultMap to add acpp information
   */
  private void addAcppOfPlanDescriptionToResultMap(ExportResult exportResult, HashMap<String, Object> resultMap,
      EBQueryManager queryManager, ProjectDataSet currentProject) {

    // Can be multiple acpp strings
    List<String> acppStringFromPlanDescription = new ArrayList<>();

    for (ExportRow row : exportResult.getEntries().values()) {

      String acppId = row.getValue(EBPlanDescriptionManager.ACPP_ID);
      String acppDbId = row.getValue(EBPlanDescriptionManager.ACPP_DATABASE_NUMBER);
      // Both parts are required to build the key; rows lacking either add nothing.
      if (acppId != null && acppDbId != null && !acppId.isEmpty() && !acppDbId.isEmpty()) {

        ArrayList<Key> keys = new ArrayList<>();
        keys.add(new Key(acppId, acppDbId));
        try {
          // A failing lookup only skips this plan description; the remaining rows are still
          // processed.
          ExportResult accp = queryManager.getAcppManager().getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, keys, null,
              false);

          acppStringFromPlanDescription.add(EBACPPManager.getACPPString(accp));
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException | NoRightException ignored) {
          // do nothing
        }
      }
    }

    // Merges the photo's newline-separated acpp value with the ones from the plan descriptions.
    // Values are deduplicated, sorted as text and rejoined with " | ".
    String acppFromPhoto = (String) resultMap.get(ACPP_KEY);
    resultMap.put(ACPP_KEY, addIdToString(acppFromPhoto, acppStringFromPlanDescription, "\n"));
  }

  /**
   * Add the column {@link EBPlanDescriptionManager#PLAN_DESCRIPTION_NUMBER} to current result map
   * 
   * @param exportResult from plan description table
   * @param resultMap with photo information
   */
  protected void addPlanDescriptionNumberOfPlanDescriptionToResultMap(ExportResult exportResult, HashMap<String, Object> resultMap) {

    List<String> labels = new ArrayList<>();
    for (ExportRow row : exportResult.getEntries().values()) {
      labels.add(row.getValue(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER));
    }
    // Sorted as text, so "10" comes before "9".
    Collections.sort(labels);
    resultMap.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER.getColumnName(), String.join(JOIN_BY, labels));
  }

  /**
   * Will add ids to a String by joining it with " | " and a prevention of duplicated is given
   * 
   * @param currentResult where the new ids should be added
   * @param newIds which should be added
   * @return String with joined ids
   */
  private String addIdToString(String currentResult, List<String> newIds, String splitBy) {
    // The TreeSet both removes duplicates and sorts the result.
    Set<String> result = new TreeSet<>();
    if (currentResult != null) {
      result.addAll(splitIds(currentResult, splitBy));
    }
    if (newIds != null) {
      for (String idsOfOneEntry : newIds) {
        if (!idsOfOneEntry.isEmpty()) {
          result.addAll(splitIds(idsOfOneEntry, splitBy));
        }
      }
    }
    return String.join(" | ", result);
  }

  /**
   * Splits a string by the given character and gives a list back with trimmed values
   * 
   * @param toSplit inputString
   * @return list of split strings
   */
  private List<String> splitIds(String toSplit, String splitBy) {
    // splitBy is a regular expression. Trailing empty pieces are dropped by String.split, and
    // every piece is trimmed.
    String[] split = toSplit.split(splitBy);
    List<String> result = new ArrayList<>();
    for (String s : split) {
      result.add(s.trim());
    }
    return result;
  }

  /**
   * Generates a result map from an exportResult, in which all values are excluded which are -1
   * 
   * @param exportResult which should be used
   * @return resultMap which can be given directly into the report
   */
  protected HashMap<String, Object> getResultMapFromExportResultWithoutEmptyValues(ExportResult exportResult) {
    HashMap<String, Object> resultMap = new HashMap<>();
    for (ExportRow row : exportResult.getEntries().values()) {
      for (Map.Entry<ColumnType, ExportColumn> entry : row.entrySet()) {
        String stringData = entry.getValue().getStringData();
        // "-1" counts as unset and is left out. With several rows, a column from a later row
        // replaces the same column from an earlier one.
        if (!stringData.equals("-1")) {
          resultMap.put(entry.getKey().getColumnName(), stringData);
        }
      }
    }
    return resultMap;
  }

  protected HashMap<String, Object> getAllSavedLocationsInCurrentProject()
      throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
    ProjectDataSet currentProject = mainFrame.getController().getCurrentProject();
    // Only the location id column is requested.
    ArrayList<ColumnType> columnsToLoad = new ArrayList<>(Collections.singletonList(EBLocationDescriptionManager.LOCATION_ID));
    ExportResult entries = mainFrame.getController().getLocalManager().getLocationDescriptionManager()
        .getEntries(currentProject, columnsToLoad, ColumnType.ExportType.ALL, false, 0, 0, null, null, false);

    UniqueArrayList<String> locationIds = new UniqueArrayList<>();
    for (ExportRow exportRow : entries.getEntries().values()) {
      ExportColumn exportColumn = exportRow.getExportColumn(EBLocationDescriptionManager.LOCATION_ID);

      // Takes the id from index 1 of the column data; a column with fewer than two elements throws
      // here.
      String id = exportColumn.getData().get(1);
      if (!StringUtils.isBlank(id)) {
        locationIds.add(id);
      }
    }

    return getCollectedLocations(locationIds);
  }
}
