/*
 * Stores and queries the ACPP entries of an activity and formats their four values as text for
 * listing, export and messages. The four columns are declared once and copied, with other
 * priorities, as general export columns for the tables that refer to an ACPP. Text comes from
 * getACPPString, which leaves out unset parts. The SQL queries filter by project and by the
 * Deleted flag. The constructor records itself in a static field, so getInstance returns whichever
 * manager was built last.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.ACPPEntry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager of the ACPP entries (area, cut, planum, profile): the location within the excavation
 * that features, plan descriptions, photos and drawing sheets refer to.
 */
public class EBACPPManager extends EBAbstractBaseEntryManager {

    public static final String TABLENAME_ACPP = "acpp";

    /**
     * Area is the only one of the four that is marked mandatory.
     */
    public static final ColumnType AREA = new ColumnType(TABLENAME_ACPP + ".Area", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("AREA")).setMandatory(true).setForListing(true).setPriority(1000).setOrderByInformation(new OrderByInformation(true));
    public static final ColumnType CUT = new ColumnType(TABLENAME_ACPP + ".Cut", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("CUT")).setForListing(true).setPriority(1010).setOrderByInformation(new OrderByInformation(true));
    public static final ColumnType PLANUM = new ColumnType(TABLENAME_ACPP + ".Planum", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("PLANUM")).setForListing(true).setPriority(1020).setOrderByInformation(new OrderByInformation(true));
    public static final ColumnType PROFILE = new ColumnType(TABLENAME_ACPP + ".Profile", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("PROFILE")).setForListing(true).setPriority(1030).setOrderByInformation(new OrderByInformation(true));

    /* The values of the ACPP a feature refers to, listed with the feature. */
    public static final ColumnType AREA_EXTERN = extern(AREA, 1998);
    public static final ColumnType CUT_EXTERN = extern(CUT, 1998);
    public static final ColumnType PLANUM_EXTERN = extern(PLANUM, 1998);
    public static final ColumnType PROFILE_EXTERN = extern(PROFILE, 1998);
    /* The values of the ACPP a plan description refers to, listed with the plan description. */
    public static final ColumnType AREA_EXTERN_PLAN = extern(AREA, 1001);
    public static final ColumnType CUT_EXTERN_PLAN = extern(CUT, 1001);
    public static final ColumnType PLANUM_EXTERN_PLAN = extern(PLANUM, 1001);
    public static final ColumnType PROFILE_EXTERN_PLAN = extern(PROFILE, 1001);

    private static EBACPPManager instance;
    private final EBController controller;

    public EBACPPManager(EBController controller, int databaseNumber, Connection connection, String databaseName, UserManager user,
            AbstractSynchronisationManager... managers) {
        super(TABLENAME_ACPP, Loc.get("ACPP"), databaseNumber, connection, databaseName, user, managers);
        this.controller = controller;
        dataColumns.add(AREA);
        dataColumns.add(CUT);
        dataColumns.add(PLANUM);
        dataColumns.add(PROFILE);
        // IMPORTED is stored with the four values, so that imported ACPPs carry the same flag as
        // other imported entries.
        dataColumns.add(IMPORTED);
        instance = this;
    }

    /**
     * Keeps the original's column name and type and reuses its display name, but exports the copy
     * only as GENERAL and gives it a new priority. The mandatory, listing and ordering settings
     * are not copied.
     */
    private static ColumnType extern(ColumnType column, int priority) {
        return new ColumnType(column.getColumnName(), column.getType(), ColumnType.ExportType.GENERAL).setDisplayName(column.getDisplayName())
                .setPriority(priority);
    }

    /**
     * @return the manager constructed last.
     */
    public static EBACPPManager getInstance() {
        return instance;
    }

    private static boolean isSet(String value) {
        // Null, blank and -1 in either form count as unset. For example, "3" is set, "  " and
        // "-1.0" are unset, but " -1" is set because only the blank check trims.
        return value != null && !value.trim().isEmpty() && !value.equals("-1") && !value.equals("-1.0");
    }

    /**
     * @return the ACPP as text, e.g. "Fläche 1, Schnitt 2, Planum 3"; the text for "no ACPP" if
     *         nothing is set.
     */
    public static String getACPPString(String area, String cut, String planum, String profile) {
        ArrayList<String> parts = new ArrayList<>();
        String[] values = {area, cut, planum, profile};
        ColumnType[] columns = {AREA, CUT, PLANUM, PROFILE};
        // values and columns share indices, so each value is labelled with its own column's
        // display name. For example, area "1", cut null, planum "3" and profile "-1" give only the
        // area part and the planum part, joined by a comma.
        for (int i = 0; i < values.length; i++) {
            if (isSet(values[i])) {
                parts.add(columns[i].getDisplayName() + " " + values[i].trim());
            }
        }
        return parts.isEmpty() ? Loc.get("ACPP_NOT_SET") : String.join(", ", parts);
    }

    /**
     * @return the ACPP in the current row of the result (columns or aliases named like AREA, CUT,
     *         PLANUM and PROFILE) as text.
     */
    public static String getACPPString(xResultSet rs) throws SQLException {
        // Reads through the ColumnType constants, so the query must select the columns under those
        // names, as toString does.
        return getACPPString(rs.getString(AREA), rs.getString(CUT), rs.getString(PLANUM), rs.getString(PROFILE));
    }

    /**
     * @return the ACPP of the first row of the result that has an area, as text.
     */
    public static String getACPPString(ExportResult result) {
        for (ExportRow row : result.getEntries().values()) {
            // Rows without an area column are skipped; the first row with one is used even if all
            // its values are unset.
            if (row.containsKey(AREA)) {
                return getACPPString(row.getValue(AREA), row.getValue(CUT), row.getValue(PLANUM), row.getValue(PROFILE));
            }
        }
        // With no such row, all values are null, which gives the text for an unset ACPP.
        return getACPPString(null, null, null, null);
    }

    @Override
    public DataColumn getUserInformation() {
        return null;
    }

    @Override
    public String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException {
        // Reads only the four values of the non-deleted entry with this key in this project.
        String query = "SELECT " + AREA + ", " + CUT + ", " + PLANUM + ", " + PROFILE + " FROM " + tableName + " WHERE " + ID + "=? AND "
                + DATABASE_ID + "=? AND " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, entryKey.getID(), entryKey.getDBID(), projectKey.getID(), projectKey.getDBID())) {
            // The literal "not found" marks a missing row; getLocationInformation compares against
            // it, so the two must stay equal.
            return rs.next() ? getACPPString(rs) : "not found";
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the ACPP with the given key (as text) in the activity as text; the text for "no ACPP"
     *         if there is none.
     */
    public String getLocationInformation(String id, String databaseId, Key projectKey) throws StatementNotExecutedException {
        // An unset ID or database number skips the query entirely.
        if (!isSet(id) || !isSet(databaseId)) {
            return Loc.get("ACPP_NOT_SET");
        }
        String text = toString(projectKey, new Key(id, databaseId), false);
        return text.equals("not found") ? Loc.get("ACPP_NOT_SET") : text;
    }

    /**
     * Adds to the rows of the entries (of the table to check, restricted to the keys) the ACPPs
     * linked to them by the link table, as text in the given column.
     */
    public void getLocationInformation(ExportResult result, Key projectKey, ArrayList<Key> keys, AbstractCrossLinkedManager linkManager,
            String tableToCheck, ColumnType column, boolean onlyExisting) throws StatementNotExecutedException {
        // With no keys, nothing is added, not even the headline.
        if (keys == null || keys.isEmpty()) {
            return;
        }
        result.addHeadline(column);
        // id and db are the link columns pointing at the checked table's entry; acppId and acppDb,
        // as the join shows, point at the ACPP. Database-name prefixes are removed so the names
        // fit the backquoted query.
        String id = ColumnHelper.removeDatabaseName(linkManager.getId(tableToCheck).getColumnName());
        String db = ColumnHelper.removeDatabaseName(linkManager.getDbid(tableToCheck).getColumnName());
        String acppId = ColumnHelper.removeDatabaseName(linkManager.getId(tableToCheck, false).getColumnName());
        String acppDb = ColumnHelper.removeDatabaseName(linkManager.getDbid(tableToCheck, false).getColumnName());
        // Area, cut and planum are each ordered by their numeric value (+0) and then as text, so
        // "2" comes before "10"; profile is ordered as text only.
        String query = "SELECT l.`" + id + "`, l.`" + db + "`, a.Area, a.Cut, a.Planum, a.Profile FROM " + linkManager.getTableName() + " l JOIN "
                + tableName + " a ON a.ID=l.`" + acppId + "` AND a.DatabaseNumber=l.`" + acppDb + "` AND a.ProjectID=l.ProjectID AND "
                + "a.ProjectDatabaseNumber=l.ProjectDatabaseNumber AND a.Deleted='N' WHERE l.ProjectID=? AND l.ProjectDatabaseNumber=? AND "
                + "l.Deleted='N' ORDER BY a.Area+0, a.Area, a.Cut+0, a.Cut, a.Planum+0, a.Planum, a.Profile";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(1), rs.getInt(2));
                ExportRow row = result.getEntries().get(new EntryKey(key, projectKey));
                // The query returns every link of the project, so rows are kept only for entries
                // present in the result and in keys. An entry with several ACPPs gets several
                // texts, in the query's order.
                if (row != null && keys.contains(key)) {
                    row.getExportColumn(column).addData(getACPPString(rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)));
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the key of the ACPP of the loaded activity with these values.
     * @throws NotLoadedException if there is no such ACPP (or no loaded activity)
     */
    public Key getEntryKeyByValues(String area, String cut, String planum, String profile) throws NotLoadedException, StatementNotExecutedException {
        Key projectKey = controller.getCurrentProject().getProjectKey();
        // COALESCE lets a stored NULL match a null argument, which nn turns into ""; otherwise
        // values must match exactly, with no trimming.
        String query = "SELECT " + ID + ", " + DATABASE_ID + " FROM " + tableName + " WHERE COALESCE(Area,'')=? AND COALESCE(Cut,'')=? AND "
                + "COALESCE(Planum,'')=? AND COALESCE(Profile,'')=? AND " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, nn(area), nn(cut), nn(planum), nn(profile), projectKey.getID(), projectKey.getDBID())) {
            // When duplicates exist, only the first match is returned.
            if (rs.next()) {
                return new Key(rs.getInt(1), rs.getInt(2));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        // Reached when no row matched, so callers see absence as NotLoadedException.
        throw new NotLoadedException();
    }

    private static String nn(String value) {
        return value == null ? "" : value;
    }

    /**
     * @return true if the planum is a number, optionally with a leading "P"/"Pl" and a trailing
     *         letter (e.g. "3", "P3", "Pl. 3a").
     */
    public boolean checkIfPlanumMatchesSpecifications(String planum) {
        // Case-insensitive, after trimming: an optional p or pl, an optional dot and spaces, then
        // digits and at most one letter. "Pl 12" and "p.4B" match; "12ab" and "Planum 3" do not.
        return planum != null && planum.trim().matches("(?i)(pl?\\.?\\s*)?\\d+[a-z]?");
    }

    /**
     * @return the ACPPs (not deleted) of the activity that have the same area, cut, planum and
     *         profile as another, grouped by these values.
     */
    public HashMap<ACPPEntry, ArrayList<Key>> checkForDuplicatedAcppValues(Key projectKey) throws StatementNotExecutedException {
        HashMap<ACPPEntry, ArrayList<Key>> duplicates = new HashMap<>();
        // A self-join on the four values, with NULL treated as empty, in the same project, with a
        // different key and neither entry deleted. DISTINCT lists each duplicate once however many
        // partners it has.
        String query = "SELECT DISTINCT i1.ID, i1.DatabaseNumber, i1.Area, i1.Cut, i1.Planum, i1.Profile FROM " + tableName + " i1 JOIN "
                + tableName + " i2 ON COALESCE(i1.Area,'')=COALESCE(i2.Area,'') AND COALESCE(i1.Cut,'')=COALESCE(i2.Cut,'') AND "
                + "COALESCE(i1.Planum,'')=COALESCE(i2.Planum,'') AND COALESCE(i1.Profile,'')=COALESCE(i2.Profile,'') AND "
                + "i1.ProjectID=i2.ProjectID AND i1.ProjectDatabaseNumber=i2.ProjectDatabaseNumber AND NOT (i1.ID=i2.ID AND "
                + "i1.DatabaseNumber=i2.DatabaseNumber) WHERE i1.ProjectID=? AND i1.ProjectDatabaseNumber=? AND i1.Deleted='N' AND i2.Deleted='N'";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                int area;
                try {
                    // Parsed as a decimal and then truncated, so "3.0" and "3" give the same area.
                    // A NULL area (NullPointerException) or a non-numeric one becomes -1.
                    area = (int) Double.parseDouble(rs.getString(3));
                } catch (NumberFormatException | NullPointerException e) {
                    area = -1;
                }
                ACPPEntry entry = new ACPPEntry(area, nn(rs.getString(4)), nn(rs.getString(5)), nn(rs.getString(6)));
                // Entries are grouped by ACPPEntry in a HashMap, so each group collects the keys
                // of ACPPs that compare equal.
                duplicates.computeIfAbsent(entry, e -> new UniqueArrayList<>()).add(new Key(rs.getInt(1), rs.getInt(2)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return duplicates;
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        ArrayList<ColumnType> columns = new ArrayList<>();
        columns.add(AREA);
        columns.add(CUT);
        columns.add(PLANUM);
        columns.add(PROFILE);
        return columns;
    }

    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        // Sorting uses the same four columns, area first.
        return getConflictDisplayColumns();
    }
}
