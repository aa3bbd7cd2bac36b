/*
 * Manages the plan_description table: it declares the table's columns, loads single entries and
 * neighbouring entries, exports rows, and builds conflict lines for synchronisation. The
 * constructor registers the columns and stores itself in a static slot that getInstance returns.
 * Many queries join to ACPP rows through the pair ACPP_ID and ACPP_DATABASE_NUMBER, matched
 * against the ACPP ID, database ID and project. Several methods call EBACPPManager.getInstance(),
 * so that manager must already be constructed. getEntries adds photo and drawing-sheet links to
 * each exported row, taken from the features that are linked to it through the query manager.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IDefaultSectionAssignments;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLine;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLineGroup;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EBPlanDescriptionManager extends EBAbstractBaseEntryManager {

    /**
     * Each constructor call overwrites this static slot, so getInstance returns the most recently
     * built manager, or null before any is built.
     */
    private static EBPlanDescriptionManager INSTANCE;
    public static final String TABLENAME_PLANDESCRIPTION = "plan_description";
    public static final ColumnType USER_ID = new ColumnType(TABLENAME_PLANDESCRIPTION + ".UserID", ColumnType.Type.ID, ColumnType.ExportType.NONE).setConnectedTableName(UserManager.TABLENAME_USER).setDisplayName(Loc.get("USER")).setHiddenInListing(true);
    /**
     * Holds the ID of the referenced ACPP row. Together with ACPP_DATABASE_NUMBER it forms the key
     * that every ACPP join in this class matches against the ACPP ID and database ID.
     */
    public static ColumnType ACPP_ID = new ColumnType(TABLENAME_PLANDESCRIPTION + ".ACPPID", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setMandatory(true).setHiddenInListing(true).setAdditionalColumns(EBACPPManager.AREA_EXTERN_PLAN, EBACPPManager.CUT_EXTERN_PLAN, EBACPPManager.PLANUM_EXTERN_PLAN, EBACPPManager.PROFILE_EXTERN_PLAN).setDisplayName(Loc.get("ACPP")).setPriority(1000);
    /**
     * Second half of the ACPP reference. It is assigned to the no-display section, so it is stored
     * and compared but never shown as its own field.
     */
    public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType(TABLENAME_PLANDESCRIPTION + ".ACPPDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setHiddenInListing(true).setDisplayName(Loc.get("ACPP_DATABASE_NUMBER")).setSectionProperty(IDefaultSectionAssignments.SECTION_NO_DISPLAY);
    /**
     * Multi-edit is disallowed for this number. checkForDuplicatedPlanDescriptionNumber reports
     * entries of one project that share the same value.
     */
    public static final ColumnType PLAN_DESCRIPTION_NUMBER = new ColumnType(TABLENAME_PLANDESCRIPTION + ".PlanDescriptionNumber", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("PLAN_DESCRIPTION_NUMBER")).setMandatory(true).setForListing(true).setPriority(1005).setMultiEditAllowed(false).setOrderByInformation(new OrderByInformation());
    public static final ColumnType LABEL = new ColumnType(TABLENAME_PLANDESCRIPTION + ".Label", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("LABEL")).setMaxInputLength(50).setPriority(1010);
    public static final ColumnType DESCRIPTION = new ColumnType(TABLENAME_PLANDESCRIPTION + ".Description", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DESCRIPTION")).setForListing(true).setMandatory(true).setPriority(1020);
    public static final ColumnType COMMENTS = new ColumnType(TABLENAME_PLANDESCRIPTION + ".Comment", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(1030);
    public static final ColumnType EDITOR = new ColumnType(TABLENAME_PLANDESCRIPTION + ".Editor", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("EDITOR")).setPriority(1040);
    public static final ColumnType DATE = new ColumnType(TABLENAME_PLANDESCRIPTION + ".Date", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setPriority(1050);
    public static final ColumnType PRINTING_APPROVAL = new ColumnType(TABLENAME_PLANDESCRIPTION + ".CheckedPrintingApproval", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("CHECK_PRINT_APPROVAL")).setPriority(1090);
    private final EBQueryManager queryManager;

    /**
     * The superclass receives the literal table name, which is later reached here as tableName.
     * queryManager is kept for the feature lookups in addInformationOfFeatureToPlanDescription.
     */
    public EBPlanDescriptionManager(EBQueryManager queryManager, int dbNumber, Connection connection, String databaseName, UserManager user, AbstractSynchronisationManager ... manager){
        super("plan_description", Loc.get("PLAN_DESCRIPTION"), dbNumber, connection, databaseName, user, manager);
        this.queryManager = queryManager;
        INSTANCE = this;

        // The order of registration is the order of dataColumns. IMPORTED is not declared here and
        // comes from a supertype.
        dataColumns.add(ACPP_ID);
        dataColumns.add(ACPP_DATABASE_NUMBER);
        dataColumns.add(PLAN_DESCRIPTION_NUMBER);
        dataColumns.add(LABEL);
        dataColumns.add(DATE);
        dataColumns.add(DESCRIPTION);
        dataColumns.add(COMMENTS);
        dataColumns.add(EDITOR);
        dataColumns.add(PRINTING_APPROVAL);
        dataColumns.add(IMPORTED);
    }

    @Override
    public DataColumn getUserInformation() throws  StatementNotExecutedException {
        // Pairs the current user's ID with USER_ID, so that a stored row carries the user who
        // wrote it.
        return new DataColumn(user.getCurrentUserId(),USER_ID);
    }

    /**
     * Takes the value from the first row, in map iteration order, that has the column, and ignores
     * the rest. An empty value or the markers "-1" and "-1.0" give "not found". For example, "12"
     * returns "12".
     */
    public static String getPlanDescriptionString(ExportResult r){
        String planDescriptionNumber = "";
        for(ExportRow entry : r.getEntries().values()) {
            if (entry.containsKey(PLAN_DESCRIPTION_NUMBER)) {
                planDescriptionNumber = entry.getValue(PLAN_DESCRIPTION_NUMBER);
                break;
            }
        }
        if (planDescriptionNumber.isEmpty() || planDescriptionNumber.equals("-1") || planDescriptionNumber.equals("-1.0"))
            return "not found";

        return planDescriptionNumber;
    }

    @Override
    public String toString(Key projectKey, Key keyOne, boolean html) throws  StatementNotExecutedException {
        // Restricts the lookup to the given project, the exact entry key and rows not flagged as
        // deleted.
        String query = "SELECT " + PLAN_DESCRIPTION_NUMBER + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + projectKey.getID() + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID()+ " AND " + ID + "=" + keyOne.getID()+ " AND " + DATABASE_ID + "=" + keyOne.getDBID()+ " AND " + tableName + "." + DELETED + "='" + "N" + "'";
        try (xResultSet rs = executeSelect(query)) {
            // A missing or deleted entry gives "not found". A row whose number is null or empty
            // gives an empty string instead.
            if (!rs.next())
                return "not found";
            String planDescriptionNumber = rs.getString(PLAN_DESCRIPTION_NUMBER);
            String s = "";
            if(planDescriptionNumber != null && !planDescriptionNumber.isEmpty())
                s += planDescriptionNumber;

            return s;

        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        // Returns null rather than a list of columns.
        return null;
    }

    @Override
    protected List<ColumnType> getSepcialColumnsForConflict(){
        // The ACPP ID and its database number form one reference. They are listed here so that the
        // conflict view can handle them as a pair in getSpecialLinesForEntry instead of as two
        // plain fields.
        ArrayList<ColumnType> types = new ArrayList<>();
        types.add(ACPP_ID);
        types.add(ACPP_DATABASE_NUMBER);
        return types;
    }

    @Override
    protected void getSpecialLinesForEntry(DataRow localAll, DataRow serverAll, SolveConflictLineGroup lineGroup) {
        // Reads both halves of the ACPP reference from the local row and from the server row of
        // the conflicting entry.
        String localAcppID = localAll.get(ACPP_ID);
        String localAcppDB = localAll.get(ACPP_DATABASE_NUMBER);
        String globalAcppID = serverAll.get(ACPP_ID);
        String globalAcppDB = serverAll.get(ACPP_DATABASE_NUMBER);

        HashMap<ColumnType, String> localValues = new HashMap<>();
        localValues.put(ACPP_ID, localAcppID);
        localValues.put(ACPP_DATABASE_NUMBER, localAcppDB);

        HashMap<ColumnType, String> globalValues = new HashMap<>();
        globalValues.put(ACPP_ID, globalAcppID);
        globalValues.put(ACPP_DATABASE_NUMBER, globalAcppDB);

        // A conflict line is built only when all four values are present. If any is null, no ACPP
        // line is added to the group.
        if(localAcppID != null && localAcppDB != null && globalAcppID != null && globalAcppDB != null){
            // The project key comes from the local row and is used for both location lookups, so
            // both sides resolve within the same project.
            Key projectKey = new Key(localAll.get(tableName + "." + PROJECT_ID), localAll.get(tableName + "." + PROJECT_DATABASE_ID));
            String localString = null;
            try {
                localString = EBACPPManager.getInstance().getLocationInformation(localAcppID, localAcppDB, projectKey);
                String globalString = EBACPPManager.getInstance().getLocationInformation(globalAcppID, globalAcppDB, projectKey);

                // The line shows readable location strings but carries the raw ID maps, so
                // choosing a side keeps both halves of the reference together.
                SolveConflictLine line = new SolveConflictLine(
                        localValues,
                        localString,
                        globalValues,
                        globalString,
                        ACPP_ID.getDisplayName(),
                        tableName
                );
                lineGroup.add(line);
            } catch (StatementNotExecutedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean continueForCustomValue(HashMap<ColumnType, String> firstLocalValue, HashMap<ColumnType, String> firstGlobalValue) {
        // Returns true when one side's date is "" and the other's is "0000-00-00". Because &&
        // binds tighter than ||, local "" with global "0000-00-00" gives true, and so does the
        // mirrored case. If local has no DATE key, the result is false.
        if(firstLocalValue.containsKey(DATE)){
            return firstLocalValue.get(DATE).equals("") &&
                    firstGlobalValue.get(DATE).equals("0000-00-00") ||
                    firstGlobalValue.get(DATE).equals("") &&
                            firstLocalValue.get(DATE).equals("0000-00-00");
        }
        return false;
    }

    public static EBPlanDescriptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * For each given key from another manager's table, adds to columnToSave the ACPP string of
     * every plan description that key is linked to. result must already hold a row for each key
     * found, because getExportRow is used without a check. A null or empty key list returns at
     * once.
     */
    public void getPlanDescriptionNumbers(ExportResult result, Key project, ArrayList<Key> keys, AbstractCrossLinkedManager otherManager, String tableToCheck, ColumnType columnToSave) throws StatementNotExecutedException {
        if(keys == null || keys.isEmpty())
            return;

        // With keys (1,2) and (3,4), the loop builds " AND ((c=1 AND d= 2) OR(c=3 AND d= 4) OR".
        // The trim then removes the last "OR" and closes the group with ")".
        StringBuilder keyQuery = new StringBuilder(" AND (");
        for (Key key : keys){
            keyQuery.append("(").append(otherManager.getId(tableToCheck)).append("=").append(key.getID()).append(" AND ")
                    .append(otherManager.getDbid(tableToCheck)).append("= ").append(key.getDBID()).append(") OR");
        }
        if(keyQuery.toString().endsWith("OR"))
            keyQuery = new StringBuilder(keyQuery.substring(0, keyQuery.length()-2)+")");

        // Four correlated subqueries each pull one location field (area, cut, planum, profile) of
        // the ACPP row referenced by this table's row, limited to the project. Each is aliased
        // with the column's name, so EBACPPManager.getACPPString can read it from the result set.
        String query = " SELECT " +
                "(Select "+EBACPPManager.AREA+ " FROM " + EBACPPManager.getInstance().getTableName() +" WHERE " + ACPP_ID + " = " + "acpp." + EBACPPManager.ID  + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp." + EBACPPManager.DATABASE_ID + " AND " + "acpp." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + ""+ project.getDBID()+ ") as '" + EBACPPManager.AREA + "'," +
                "(Select "+EBACPPManager.CUT+ " FROM " + EBACPPManager.getInstance().getTableName() +" WHERE " + ACPP_ID + " = " +  "acpp." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp." + EBACPPManager.DATABASE_ID + " AND "  + "acpp." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + ""+ project.getDBID() + ")as '" + EBACPPManager.CUT + "'," +
                "(Select "+ EBACPPManager.PLANUM + " FROM " + EBACPPManager.getInstance().getTableName() +" WHERE " + ACPP_ID + " = " +  "acpp." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp." + EBACPPManager.DATABASE_ID + " AND "   +  "acpp." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + ""+ project.getDBID() + ")as '" + EBACPPManager.PLANUM + "'," +
                "(Select "+ EBACPPManager.PROFILE + " FROM " + EBACPPManager.getInstance().getTableName() +" WHERE " + ACPP_ID + " = " +  "acpp." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp." + EBACPPManager.DATABASE_ID + " AND "   +  "acpp." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + ""+ project.getDBID() + ")as '" + EBACPPManager.PROFILE + "',"

                + otherManager.getId(tableToCheck) + ", " + otherManager.getDbid(tableToCheck) + " FROM " + otherManager.getTableName() + "," + tableName
                + " WHERE " + otherManager.getTableName() + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID()
                + " AND " + otherManager.getTableName() + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID()
                + " AND " + otherManager.getTableName() + "." + DELETED +"='" + "N" + "'"
                + "  AND " + tableName + "." + DELETED +"='" + "N" + "'"
                + "  AND " + tableName + "." + PROJECT_ID + " = " + project.getID()
                + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + project.getDBID()
                + keyQuery.toString()
                + " AND " + tableName + "." + ID + " = " + otherManager.getId(tableToCheck, false)
                + " AND " + tableName + "." + DATABASE_ID + " = " + otherManager.getDbid(tableToCheck, false);

        // The cross-link rows are tied to live plan descriptions by comparing this table's ID and
        // DATABASE_ID with the id columns otherManager returns when called with false.
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                // A key linked to several plan descriptions comes back in several rows, and each
                // row appends one more ACPP string to the same column.
                Key key = new Key(rs.getInt(otherManager.getId(tableToCheck)), rs.getInt(otherManager.getDbid(tableToCheck)));
                EntryKey entryKey = new EntryKey(key, project);
                ExportRow exportData = result.getExportRow(entryKey);
                ExportColumn rowData = exportData.getExportColumn(columnToSave);
                rowData.addData(EBACPPManager.getACPPString(rs));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        ArrayList<ColumnType> sortColumns = new ArrayList<>();
        sortColumns.add(EBACPPManager.AREA);
        sortColumns.add(EBACPPManager.CUT);
        sortColumns.add(EBACPPManager.PLANUM);
        sortColumns.add(EBACPPManager.PROFILE);
        return sortColumns;
    }

    @Override
    public EntryDataSet loadNextOrPreviousEntry(EntryDataSet currentEntry, List<ColumnType> identifiers, boolean next) throws StatementNotExecutedException {
        Key project = currentEntry.getProjectKey();
        DataRow dataRow = currentEntry.getDataRow(tableName);
        dataRow.put(ID, currentEntry.getEntryKey().getID() + "");
        dataRow.put(DATABASE_ID, currentEntry.getEntryKey().getDBID() + "");
        identifiers.add(new ColumnType(ID, tableName));
        identifiers.add(new ColumnType(DATABASE_ID, tableName));

        // The LEFT JOIN keeps plan descriptions that have no matching ACPP row, so they can still
        // be navigated to.
        String query = " SELECT " + tableName + "." + ID + ", " + tableName + "." + DATABASE_ID + " FROM " + tableName + " LEFT JOIN " + "acpp" + " ON " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + tableName + "." + PROJECT_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + tableName + "." + PROJECT_DATABASE_ID + " WHERE " + tableName + "." + PROJECT_ID + " = " + project.getID() + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + project.getDBID()

                + " AND " + tableName + "." + DELETED + "='" + "N" + "'"
                + getOrderQuery(identifiers, dataRow, next)
                + " LIMIT 1;";

        try (xResultSet xResultSet = executeSelect(query)) {
            Key entry = null;
            // The first query looks for the nearest entry after the current one in the chosen
            // direction. When none exists, the else branch wraps around.
            if(xResultSet.next()){
                entry = new Key(xResultSet, ID, DATABASE_ID);
            }else{
                // No entry after the current one: wrap around to the first (or last) entry
                StringBuilder orderBy = new StringBuilder();
                // Builds an ORDER BY over all identifiers with no comparison to the current entry,
                // so LIMIT 1 yields the first entry for next and the last for previous. For
                // example, [AREA, ID, DATABASE_ID] with next gives " ORDER by AREA ASC , ID ASC ,
                // DATABASE_ID ASC ".
                for(int i = 0; i < identifiers.size(); i++){
                    if(i == 0){
                        orderBy.append(" ORDER by ");
                    }else{
                        orderBy.append(", ");
                    }
                    orderBy.append(identifiers.get(i)).append(next ? " ASC " : " DESC ");
                }
                query = " SELECT " + tableName + "." + ID + ", " + tableName + "." + DATABASE_ID + " FROM " + tableName + " LEFT JOIN " + "acpp" + " ON " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + tableName + "." + PROJECT_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + tableName + "." + PROJECT_DATABASE_ID + " WHERE " + tableName + "." + PROJECT_ID + " = " + project.getID() + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + project.getDBID()
                        + " AND " + tableName + "." + DELETED + "='" + "N" + "'"
                        +orderBy
                        + " LIMIT 1;";
                try (xResultSet wrapResultSet = executeSelect(query)) {
                    if(wrapResultSet.next()){
                        entry = new Key(wrapResultSet, ID, DATABASE_ID);
                    }
                }
            }

            // Null comes back only when even the wrap-around query finds no live entry in the
            // project.
            if (entry == null)
                return null;
            EntryDataSet entryToLoad = new EntryDataSet(entry, currentEntry.getProjectKey(), currentEntry.getDatabaseName(), currentEntry.getBaseTableName());
            // loadBase fills the new data set with the entry's stored values before it is
            // returned.
            loadBase(entryToLoad);

            return entryToLoad;

        }catch (SQLException e){
            throw new StatementNotExecutedException(query, e);
        }

    }

    /**
     * Returns the keys of live plan descriptions in the project whose referenced ACPP row is
     * flagged "Y" as deleted. DISTINCT collapses repeated join rows, and no such entries give an
     * empty list.
     */
    public List<Key> checkForDeletedACPP(Key projectKey) throws StatementNotExecutedException {
        ArrayList<Key> keys = new ArrayList<>();
        String query = "SELECT DISTINCT " + tableName + "." + ID + ", " + tableName + "." + DATABASE_ID + ", " + tableName + "." + PROJECT_ID + ", " + tableName + "." + PROJECT_DATABASE_ID + " FROM " + tableName
                + " JOIN " + "acpp" + " i2 ON " + ACPP_ID + " = i2." + ID + " AND " + ACPP_DATABASE_NUMBER + " = i2." + DATABASE_ID + " AND " + tableName + "." + PROJECT_ID + " = i2." + PROJECT_ID + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID
                + " WHERE " + tableName + "." + PROJECT_ID + " = " + projectKey.getID()
                + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID()
                + " AND " + tableName + "." + DELETED + "='" + "N" + "'"
                + " AND i2." + DELETED + "='" + "Y" + "';";

        try (xResultSet resultSet = executeSelect(query)) {
            while (resultSet.next()) {
                keys.add(new Key(resultSet.getInt(ID), resultSet.getInt(DATABASE_ID)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return keys;
    }

    /**
     * A self-join pairs two different live entries of the same project that share the same plan
     * description number. Results are grouped by that number, so entries (1,1) and (5,2) both
     * numbered 7 give {7: [(1,1), (5,2)]}.
     */
    public HashMap<Integer, ArrayList<Key>> checkForDuplicatedPlanDescriptionNumber(Key projectKey) throws StatementNotExecutedException {
        HashMap<Integer, ArrayList<Key>> duplicates = new HashMap<>();
        // The table prefix is removed so the bare column can be qualified with the i1 and i2
        // aliases.
        String planDescriptionNumber = ColumnHelper.removeDatabaseName(PLAN_DESCRIPTION_NUMBER.getColumnName());

        String query = "SELECT DISTINCT i1." + ID + ", i1." + DATABASE_ID + ", i1." + PROJECT_ID + ", i1." + PROJECT_DATABASE_ID + ", i1." + planDescriptionNumber + " FROM " + tableName + " i1 JOIN " + tableName
                + " i2 ON i1." + planDescriptionNumber + " = i2." + planDescriptionNumber + " AND i1." + PROJECT_ID + " = i2." + PROJECT_ID + " AND i1." + PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID + " AND NOT (i1." + ID + " = i2." + ID + " AND i1." + DATABASE_ID + "=i2." + DATABASE_ID + ")"
                + " WHERE i1." + PROJECT_ID + " = " + projectKey.getID()
                + " AND i1." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID()
                + " AND i1." + DELETED + "='" + "N" + "'" + "AND i2." + DELETED + "='" + "N" + "';";

        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
                // The number is read as an int, so the map is keyed by its integer value.
                int pictureNumber = rs.getInt(planDescriptionNumber);
                ArrayList<Key> keys = duplicates.get(pictureNumber);
                if (keys == null) {
                    // A group list is created the first time a number is seen. Later rows with the
                    // same number append to it.
                    keys = new UniqueArrayList<>();
                    duplicates.put(pictureNumber, keys);
                }
                keys.add(key);
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return duplicates;
    }

    @Override
    public String getDisplayName() {
        return Loc.get("PLAN_DESCRIPTION");
    }

    @Override
    public ExportResult getEntries(DataSetOld project, ArrayList list, ColumnType.ExportType type, boolean conflict, int offset, int count, ArrayList entries, HashMap filter, boolean hideNonDefaultFields, boolean includeExternalTables) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        // Runs the normal export first, then enriches every exported row in place with links taken
        // from its features.
        ExportResult exportResult = super.getEntries(project, list, type, conflict, offset, count, entries, filter, hideNonDefaultFields, includeExternalTables);

        for(ExportRow row : exportResult.getEntries().values()){
            addInformationOfFeatureToPlanDescription(exportResult, row, project);
        }

        return exportResult;
    }

    /**
     * Loads the features linked to this plan description and copies their photo and drawing-sheet
     * links into this row's own photo and drawing-sheet columns. Any of the four caught exceptions
     * leaves the row as the base export produced it.
     */
    protected void addInformationOfFeatureToPlanDescription(ExportResult exportResultPlanDescription, ExportRow exportRow, DataSetOld currentProject){
        try {

            Key planDescriptionKey = new Key(exportRow.getValue(ID), exportRow.getValue(DATABASE_ID));

            ArrayList<Key> featureKeys = queryManager.getCrossLinkedFeaturePlanDescriptionManager().load(currentProject.getProjectKey(),planDescriptionKey, "inputunit");

            // A plan description without linked features gets no extra data.
            if(featureKeys.isEmpty())
                return;

            // Exports only the linked features, with ExportType.ALL, offset 0 and count 0, so that
            // their cross-link columns are available.
            ExportResult exportResultFeature = queryManager.getFeatureManager().getEntries(currentProject, new ArrayList<ColumnType>(), ColumnType.ExportType.ALL, false, 0, 0, featureKeys, null, false);
            addIndirectCrossLinkFromDirectCrossLink(exportResultPlanDescription, exportResultFeature, exportRow, EBCrossLinkedPhotoFeatureManager.PHOTO_ID, EBCrossLinkedPhotoPlanDescriptionManager.PHOTO_ID);
            addIndirectCrossLinkFromDirectCrossLink(exportResultPlanDescription, exportResultFeature, exportRow, EBCrossLinkedFeatureDrawingSheetsManager.DRAWING_SHEETS_ID, EBCrossLinkedDrawingSheetsPlanDescriptionManager.DRAWING_SHEETS_ID);

        } catch (NotLoggedInException | StatementNotExecutedException | NotLoadedException | NoRightException e) {
            // Feature information is optional; errors are ignored.
        }
    }

    /**
     * Gathers every value of columnTypeIndirectCrossLink from all rows of exportResultCrossLink
     * and appends them to exportRow's columnTypeDirectCrossLink column. The column's data is then
     * sorted.
     */
    protected void addIndirectCrossLinkFromDirectCrossLink(ExportResult exportResultMain, ExportResult exportResultCrossLink, ExportRow exportRow, ColumnType columnTypeIndirectCrossLink, ColumnType columnTypeDirectCrossLink){
        ExportColumn exportColumn = exportRow.get(columnTypeDirectCrossLink);
        List<String> indirectCrossLink = new ArrayList<>();
        for(ExportRow row : exportResultCrossLink.getEntries().values()){
            ExportColumn exportColumnIndirect = row.getExportColumn(columnTypeIndirectCrossLink);
            if(exportColumnIndirect != null && !exportColumnIndirect.getData().isEmpty()){
                indirectCrossLink.addAll(exportColumnIndirect.getData());
            }
        }
        // A missing column is created, and its headline registered, only when there is something
        // to add. Entries with no links therefore gain no empty column.
        if(exportColumn == null && !indirectCrossLink.isEmpty()){
            exportColumn = new ExportColumn(false);
            exportRow.put(columnTypeDirectCrossLink, exportColumn);
            exportResultMain.addHeadline(columnTypeDirectCrossLink);
        }

        for(String value : indirectCrossLink){
            exportColumn.addData(value);
        }
        // Two values that both parse as integers are compared numerically, and otherwise as
        // strings. For example, ["10","9"] sorts to ["9","10"], while "a" against "9" falls back
        // to string order.
        if(exportColumn != null){
            exportColumn.getData().sort((o1, o2) -> {
                try {
                    int integer1 = Integer.parseInt(o1);
                    int integer2 = Integer.parseInt(o2);
                    return integer1 - integer2;
                }catch (NumberFormatException e){
                    return o1.compareTo(o2);
                }
            });
        }

    }

}
