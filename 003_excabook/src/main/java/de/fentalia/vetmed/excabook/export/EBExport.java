package de.fentalia.vetmed.excabook.export;

import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBCrossLinkedFeatureFindingManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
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
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible to special export needs of ExcaBook. This is in addition to
 * the original {@link AbstractExport}.
 */
public class EBExport extends AbstractExport {

    /**
     * The logger used in this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(EBExport.class);

    /**
     * These are null until initLocationDescriptionColumnTypes runs. They are rebuilt on every
     * headline pass and then used as the keys of the row columns, so the headlines have to be
     * added before any row is filled.
     */
    private ColumnType countyColumnType, parishColumnType, boundsColumnType;

    /**
     * Values in these columns are always stored as text, see specialTreatmentOfValue.
     */
    private final ColumnType[] columnsSpecialTreatment = {
            EBFindingManager.FINDS_LABEL_NUMBER};

    /**
     * Adds ExcaBook specific information to the exported entries of the drawing sheets and finding tables.
     */
    @Override
    public ExportResult modifyEntries(String tablename,
                                      ExportResult entries) {
        // The base class modifies the entries first, so the columns added below are laid over its
        // result; tables other than these two come back with only the base changes.
        super.modifyEntries(tablename, entries);

        // Table names are matched exactly and case-sensitively.
        if (tablename.equals("drawing_sheets")) {
            handleDrawingSheetsTable(entries);
        }

        if (tablename.equals("finding")) {
            handleFindingTable(entries);
        }

        return entries;
    }

    @Override
    protected File getDefaultFile(ProjectDataSet project) {
        DataRow dataRow = project.getDataRow("project");

        // The default export file is named after the project's activity number, as a path relative
        // to the working directory.
        return new File(dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
    }

    @Override
    protected String specialTreatmentOfValue(String value, ColumnType key) {
        List<ColumnType> columnsSpecialTreatment = Arrays.asList(this.columnsSpecialTreatment);

        // A leading apostrophe makes spreadsheet programs read the cell as text rather than as a
        // formula or number. For example, "-12" becomes "'-12" and "=A1" becomes "'=A1". Values in
        // the listed columns always get the prefix, whatever they start with. The value must not
        // be null.
        if (columnsSpecialTreatment.contains(key) ||
                value.startsWith("-") ||
                value.startsWith("+") ||
                value.startsWith("=")) {
            value = "'" + value;
        }

        return value;
    }

    /**
     * Adding further information to a DrawingSheets entry
     *
     * @param entries The exported entries for DrawingSheets
     */
    private void handleDrawingSheetsTable(ExportResult entries) {
        try {
            // Must run before the loop, because it sets the county, parish and bounds column types
            // that insertFeatureInformation uses as keys.
            addDrawingSheetsTableHeadlines(entries);

            // Project fields are read once and copied into every drawing sheet row.
            ProjectDataSet currentProject = controller.getCurrentProject();
            DataRow projectRow = currentProject.getProjectRow();

            String projectName = projectRow.get(EBProjectManager.PROJECT_PROJECTNAME);
            String activityNumber = projectRow.get(EBProjectManager.ACTIVITY_NUMBER);
            String companyName = projectRow.get(EBProjectManager.COMPANY_NAME);

            EBCrossLinkedFeatureDrawingSheetsManager linkedFeatureManager =
                    ((EBQueryManager) controller.getLocalManager()).getCrossLinkedFeatureDrawingSheetsManager();

            for (Map.Entry<EntryKey, ExportRow> entry : entries.getEntries().entrySet()) {
                // Add Project Name
                ExportColumn projectNameColumn = new ExportColumn(true);
                projectNameColumn.setSingleData(projectName);
                entry.getValue().put(EBProjectManager.PROJECT_PROJECTNAME, projectNameColumn);

                // Add Activity Number
                ExportColumn activityNumberColumn = new ExportColumn(true);
                activityNumberColumn.setSingleData(activityNumber);
                entry.getValue().put(EBProjectManager.ACTIVITY_NUMBER, activityNumberColumn);

                // Add Company
                ExportColumn companyNameColumn = new ExportColumn(true);
                companyNameColumn.setSingleData(companyName);
                entry.getValue().put(EBProjectManager.COMPANY_NAME, companyNameColumn);

                insertFeatureInformation(linkedFeatureManager, entry, currentProject);
            }
        } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException |
                 NoRightException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding further information to a Finding entry
     *
     * @param entries The exported entries for Finding
     */
    private void handleFindingTable(ExportResult entries) {
        try {
            // Must run before the loop, for the same reason as in handleDrawingSheetsTable.
            addLocationDescriptionHeadlines(entries);

            EBCrossLinkedFeatureFindingManager linkedFeatureManager =
                    ((EBQueryManager) controller.getLocalManager()).getCrossLinkedFeatureFindingManager();

            for (Map.Entry<EntryKey, ExportRow> entry : entries.getEntries().entrySet()) {
                insertFeatureInformation(linkedFeatureManager, entry, controller.getCurrentProject());
            }
        } catch (NotLoadedException | NotLoggedInException | StatementNotExecutedException |
                 NoRightException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts information about the connected {@link EBFeatureManager} into the ExportResult
     */
    private void insertFeatureInformation(AbstractCrossLinkedManager linkedFeatureManager,
                                          Map.Entry<EntryKey, ExportRow> entry,
                                          ProjectDataSet currentProject) throws NotLoadedException, StatementNotExecutedException, NoRightException, NotLoggedInException {
        EBFeatureManager featureManager =
                ((EBQueryManager) controller.getLocalManager()).getAbstractInputUnitManager();

        EBLocationDescriptionManager locationDescriptionManager =
                ((EBQueryManager) controller.getLocalManager()).getLocationDescriptionManager();

        ArrayList<Key> linkedFeatureKeys =
                linkedFeatureManager.load(controller.getCurrentProject().getProjectKey(),
                        entry.getKey().getEntryKey(), "inputunit");

        // An entry with no linked features gets none of the feature or location columns, not even
        // empty ones.
        if (linkedFeatureKeys.size() > 0) {
            ExportResult featureEntries = featureManager.getEntries(currentProject,
                    new ArrayList<ColumnType>(), ColumnType.ExportType.ALL, false, 0, 0,
                    linkedFeatureKeys, null, false);

            ArrayList<String> featureNumber = new ArrayList<>();
            ArrayList<String> locationDescriptionNumber = new ArrayList<>();
            ArrayList<String> county = new ArrayList<>();
            ArrayList<String> parish = new ArrayList<>();
            ArrayList<String> bounds = new ArrayList<>();

            for (ExportRow featureExportRow : featureEntries.getEntries().values()) {
                ExportColumn featureNumberColumn = featureExportRow.getExportColumn(EBFeatureManager.FEATURE_NUMBER);

                // Empty and repeated feature numbers are skipped. Values that are not integers are
                // dropped later, when the list is sorted.
                if (featureNumberColumn != null && !featureNumberColumn.getStringData().isEmpty() &&
                        !featureNumber.contains(featureNumberColumn.getStringData())) {

                    featureNumber.add(featureNumberColumn.getStringData());
                }

                ExportColumn locationDescriptionId = featureExportRow.getExportColumn(EBFeatureManager.LOCATION_DESCRIPTION_ID);
                ExportColumn locationDescriptionDatabaseId = featureExportRow.getExportColumn(EBFeatureManager.LOCATION_DESCRIPTION_DATABASE_NUMBER);

                // Features without both parts of a location description key add nothing to the
                // location columns.
                if (locationDescriptionId != null && locationDescriptionDatabaseId != null) {
                    Key locationDescriptionKey = new Key(locationDescriptionId.getStringData(), locationDescriptionDatabaseId.getStringData());
                    ArrayList<Key> locationDescriptionKeyList = new ArrayList<>();
                    locationDescriptionKeyList.add(locationDescriptionKey);

                    ExportResult locationDescriptionEntries = locationDescriptionManager.getEntries(currentProject,
                            new ArrayList<ColumnType>(), ColumnType.ExportType.ALL, false, 0, 0,
                            locationDescriptionKeyList, null, false);

                    if (locationDescriptionEntries != null && locationDescriptionEntries.getEntries().size() > 0) {
                        String locationInformation = locationDescriptionManager.getLocationInformationWithoutPlace(
                                locationDescriptionId.getStringData(), locationDescriptionDatabaseId.getStringData(), currentProject.getProjectKey(), false);

                        // Location texts are deduplicated, and the list is sorted after the loop.
                        if (!locationDescriptionNumber.contains(locationInformation)) {
                            locationDescriptionNumber.add(locationInformation);
                        }

                        // The row is looked up by the description key paired with the current
                        // project key.
                        ExportRow locationDescriptionExportRow = locationDescriptionEntries.getEntries().
                                get(new EntryKey(locationDescriptionKey, currentProject.getProjectKey()));

                        ExportColumn locationExportRow = locationDescriptionExportRow.getExportColumn(EBLocationDescriptionManager.LOCATION);

                        // Only the first value of the location column is used.
                        if (locationExportRow != null && locationExportRow.getData().size() > 0) {
                            String locationValue = locationExportRow.getData().get(0);
                            // The location is a " > " separated path whose levels 3, 4 and 5 are
                            // county, parish and bounds; levels 0 to 2 are ignored. For example,
                            // "A > B > C > D > E" gives county "D", parish "E" and no bounds. Each
                            // deeper level is read only if the level above it exists. The lists
                            // keep first-seen order and are not sorted.
                            String[] splitLocationValue = locationValue.split(" > ");

                            // County
                            if (splitLocationValue.length > 3) {
                                if (!county.contains(splitLocationValue[3])) {
                                    county.add(splitLocationValue[3]);
                                }

                                // Parish
                                if (splitLocationValue.length > 4) {
                                    if (!parish.contains(splitLocationValue[4])) {
                                        parish.add(splitLocationValue[4]);
                                    }

                                    // Bounds
                                    if (splitLocationValue.length > 5) {
                                        if (!bounds.contains(splitLocationValue[5])) {
                                            bounds.add(splitLocationValue[5]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            ExportColumn featureNumberColumn = new ExportColumn(true);
            // Example: feature numbers "10", "2" and "A3" give "2, 10".
            featureNumberColumn.setSingleData(String.join(", ", getSortedFeatureNumberList(featureNumber)));
            entry.getValue().put(EBFeatureManager.FEATURE_NUMBER, featureNumberColumn);

            sortLocationDescriptionNumberList(locationDescriptionNumber);

            ExportColumn locationDescriptionNumberColumn = new ExportColumn(true);
            // Location descriptions are joined with " | ", while the other columns use ", ".
            locationDescriptionNumberColumn.setSingleData(String.join(" | ", locationDescriptionNumber));
            entry.getValue().put(EBFeatureManager.LOCATION_DESCRIPTION_ID, locationDescriptionNumberColumn);

            ExportColumn countyColumn = new ExportColumn(true);
            countyColumn.setSingleData(String.join(", ", county));
            entry.getValue().put(countyColumnType, countyColumn);

            ExportColumn parishColumn = new ExportColumn(true);
            parishColumn.setSingleData(String.join(", ", parish));
            entry.getValue().put(parishColumnType, parishColumn);

            ExportColumn boundsColumn = new ExportColumn(true);
            boundsColumn.setSingleData(String.join(", ", bounds));
            entry.getValue().put(boundsColumnType, boundsColumn);
        }
    }

    /**
     * Sorts a list of location description numbers.
     * <p>
     * All non-digit characters are removed and the remaining digits are compared numerically.
     * Strings that do not contain any digits are sorted before those that do.
     *
     * @param locationDescriptionNumbers The list of location description numbers to be sorted.
     */
    private void sortLocationDescriptionNumberList(ArrayList<String> locationDescriptionNumbers) {
        // All digits of a string are joined before comparing. For example, "LD-12" becomes 12 and
        // "LD-3" becomes 3, so "LD-3" comes first, and "1/2" compares as 12.
        locationDescriptionNumbers.sort((o1, o2) -> {
            // Regular expressions to remove non-digit characters and to check if a string contains digits
            String regexOnlyNumbers = "[\\D]";
            String regexContainsNumbers = ".*\\d.*";

            // If both o1 and o2 do not contain any digits, consider them equal
            if (!o1.matches(regexContainsNumbers) && !o2.matches(regexContainsNumbers)) {
                return 0;
            }

            // If o1 does not contain any digits, sort o1 before o2
            if (!o1.matches(regexContainsNumbers)) {
                return -1;
            }

            // If o2 does not contain any digits, sort o2 before o1
            if (!o2.matches(regexContainsNumbers)) {
                return 1;
            }

            // Parse o1 and o2 to integers for numerical comparison
            Integer i1;
            try {
                i1 = Integer.parseInt(o1.replaceAll(regexOnlyNumbers, ""));
            } catch (NumberFormatException e) {
                i1 = -1;
                return i1;
            }

            Integer i2;
            try {
                i2 = Integer.parseInt(o2.replaceAll(regexOnlyNumbers, ""));
            } catch (NumberFormatException e) {
                i2 = 1;
                return i2;
            }

            // Compare the integers to determine the order
            return i1.compareTo(i2);
        });

    }

    /**
     * Sorts the elements in the given list of feature numbers based on their numeric value.
     * Entries that are not valid integers are dropped.
     *
     * @param featureNumbers the list of feature numbers to be sorted.
     * @return a new ArrayList containing the sorted feature numbers in ascending order.
     */
    private ArrayList<String> getSortedFeatureNumberList(ArrayList<String> featureNumbers) {
        // The sort is numeric, not lexical, so "2" comes before "10". Unparsable entries are
        // logged and left out.
        ArrayList<Integer> featureNumberInteger = getIntegerArrayList(featureNumbers);
        Collections.sort(featureNumberInteger);

        return getStringArrayList(featureNumberInteger);
    }

    /**
     * Converts an ArrayList of strings to an ArrayList of integers, skipping invalid entries.
     *
     * @param stringArrayList The ArrayList of strings to be converted.
     * @return An ArrayList of integers that correspond to valid integer representations in the input array.
     */
    private ArrayList<Integer> getIntegerArrayList(ArrayList<String> stringArrayList) {
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        for (String s : stringArrayList) {
            try {
                integerArrayList.add(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                logger.error("Exception", e);
            }
        }

        return integerArrayList;
    }

    /**
     * Converts an ArrayList of integers to an ArrayList of strings.
     *
     * @param integerArrayList The ArrayList of integers to be converted.
     * @return An ArrayList of strings, where each element is a string representation of an integer from the input array.
     */
    private ArrayList<String> getStringArrayList(ArrayList<Integer> integerArrayList) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (Integer i : integerArrayList) {
            try {
                stringArrayList.add(String.valueOf(i));
            } catch (NumberFormatException e) {
                logger.error("Exception", e);
            }
        }
        return stringArrayList;
    }

    /**
     * Add {@link de.fentalia.vetmed.xbook.api.datatype.ColumnType}s for {@link EBProjectManager} and
     * {@link EBFeatureManager} to the drawing sheets table headlines
     */
    private void addDrawingSheetsTableHeadlines(ExportResult entries) {
        entries.getHeadlines().put(EBProjectManager.PROJECT_PROJECTNAME, EBProjectManager.PROJECT_PROJECTNAME.getDisplayName());
        entries.getHeadlines().put(EBProjectManager.ACTIVITY_NUMBER, EBProjectManager.ACTIVITY_NUMBER.getDisplayName());
        entries.getHeadlines().put(EBProjectManager.COMPANY_NAME, EBProjectManager.COMPANY_NAME.getDisplayName());
        entries.getHeadlines().put(EBFeatureManager.FEATURE_NUMBER, EBFeatureManager.FEATURE_NUMBER.getDisplayName());

        // Drawing sheets get the location columns as well, so both tables share the same county,
        // parish and bounds headlines.
        addLocationDescriptionHeadlines(entries);
    }

    /**
     * Add {@link de.fentalia.vetmed.xbook.api.datatype.ColumnType}s for Location Description
     * to a tables headlines
     */
    private void addLocationDescriptionHeadlines(ExportResult entries) {
        entries.getHeadlines().put(EBFeatureManager.LOCATION_DESCRIPTION_ID,
                EBFeatureManager.LOCATION_DESCRIPTION_ID.getDisplayName());

        // Creates new column type objects each time, replacing the ones from an earlier call.
        initLocationDescriptionColumnTypes();

        entries.getHeadlines().put(countyColumnType, countyColumnType.getDisplayName());

        entries.getHeadlines().put(parishColumnType, parishColumnType.getDisplayName());

        entries.getHeadlines().put(boundsColumnType, boundsColumnType.getDisplayName());
    }

    /**
     * Initializes the columns 'County', 'Parish', 'Bounds'
     */
    private void initLocationDescriptionColumnTypes() {
        // The priorities 5000 to 5002 are consecutive, in the order county, parish, bounds.
        countyColumnType = new ColumnType(Loc.get("COUNTY"), ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
                .setDisplayName(Loc.get("COUNTY"))
                .setPriority(5000);

        parishColumnType = new ColumnType(Loc.get("PARISH"), ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
                .setDisplayName(Loc.get("PARISH"))
                .setPriority(5001);

        boundsColumnType = new ColumnType(Loc.get("BOUNDS"), ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
                .setDisplayName(Loc.get("BOUNDS"))
                .setPriority(5002);
    }
}
