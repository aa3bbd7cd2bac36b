/*
 * Manages the location descriptions of an activity: a land parcel with an optional owner, tied to
 * a place ID of the hierarchic places code table. A private lookup reads the parcel, owner and
 * place ID of one description. The two text builders and toString turn that into short display
 * text, resolving the place path through a code table manager. getEntries adds the computed
 * LOCATION_ID column to listings, a duplicate check groups descriptions that share place and
 * parcel, and the most recently constructed manager is kept in a static field for getInstance.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.datatype.LocationDescriptionEntry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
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
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager of the location descriptions: a land parcel (number and owner) at a place of the places
 * hierarchy (country &gt; state &gt; province &gt; county &gt; parish &gt; bounds), which features
 * refer to.
 */
public class EBLocationDescriptionManager extends EBAbstractBaseEntryManager {

    public static final String TABLENAME_LOCATION_DESCRIPTION = "location_description";

    /**
     * HIERARCHIC and linked to places, so the stored value is the ID of a place row whose full
     * path the code table manager can build.
     */
    public static final ColumnType LOCATION = new ColumnType(TABLENAME_LOCATION_DESCRIPTION + ".Location", ColumnType.Type.HIERARCHIC,
            ColumnType.ExportType.ALL).setConnectedTableName("places").setDisplayName(Loc.get("LOCATION")).setMandatory(true)
            .setForListing(true).setPriority(1000);
    /**
     * The parcel number is mandatory, holds at most 50 characters and is the only sort column.
     */
    public static final ColumnType PARCEL = new ColumnType(TABLENAME_LOCATION_DESCRIPTION + ".Parcel", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("LAND_PARCEL_NUMBER")).setMandatory(true).setForListing(true).setMaxInputLength(50).setPriority(1010)
            .setOrderByInformation(new OrderByInformation(true));
    public static final ColumnType OWNER = new ColumnType(TABLENAME_LOCATION_DESCRIPTION + ".Owner", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("OWNER")).setMaxInputLength(50).setPriority(1020);
    /**
     * The place of a location description as listed for reports: its path and its ID (two values).
     * Not stored; filled when requested from {@link #getEntries}.
     */
    public static final ColumnType LOCATION_ID = new ColumnType(TABLENAME_LOCATION_DESCRIPTION + ".LocationID", ColumnType.Type.VALUE,
            ColumnType.ExportType.NONE).setDisplayName(Loc.get("LOCATION"));
    /** The place (its ID) of the location description a feature refers to, listed with the feature. */
    public static final ColumnType LOCATION_EXTERN_ID = new ColumnType(LOCATION.getColumnName(), ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName(Loc.get("LOCATION")).setHiddenInListing(true);
    /** The parcel of the location description a feature refers to, listed with the feature. */
    public static final ColumnType LAND_PARCEL_EXTERN = new ColumnType(PARCEL.getColumnName(), ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("LAND_PARCEL_NUMBER")).setPriority(2090);

    /**
     * Overwritten by every construction; getInstance returns null until one has happened.
     */
    private static EBLocationDescriptionManager instance;

    public EBLocationDescriptionManager(int databaseNumber, Connection connection, String databaseName, UserManager user,
            AbstractSynchronisationManager... managers) {
        super(TABLENAME_LOCATION_DESCRIPTION, Loc.get("LOCATION_DESCRIPTION"), databaseNumber, connection, databaseName, user, managers);
        dataColumns.add(LOCATION);
        dataColumns.add(PARCEL);
        dataColumns.add(OWNER);
        dataColumns.add(IMPORTED);
        instance = this;
    }

    /**
     * @return the manager constructed last.
     */
    public static EBLocationDescriptionManager getInstance() {
        return instance;
    }

    @Override
    public DataColumn getUserInformation() {
        return null;
    }

    /**
     * @return parcel, owner and place ID of the location description, or null if there is none.
     */
    private String[] getValues(String id, String databaseId, Key projectKey) throws StatementNotExecutedException {
        // Reads parcel, owner and place in that order; callers index the returned array as 0, 1
        // and 2 accordingly.
        String query = "SELECT " + PARCEL + ", " + OWNER + ", " + LOCATION + " FROM " + tableName + " WHERE " + ID + "=? AND " + DATABASE_ID
                + "=? AND " + PROJECT_ID + "=? AND " + PROJECT_DATABASE_ID + "=? AND " + DELETED + "='N'";
        // The key is built from the two strings; a NumberFormatException raised while doing so is
        // caught below together with SQL errors and rethrown as StatementNotExecutedException.
        try (xResultSet rs = select(query, new Key(id, databaseId).getID(), new Key(id, databaseId).getDBID(), projectKey.getID(),
                projectKey.getDBID())) {
            return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)} : null;
        } catch (SQLException | NumberFormatException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the parcel and the smallest unit of its place, e.g. "12 (Linden)"; "" if there is no
     *         such location description.
     */
    public String getLocationInformation(String id, String databaseId, Key projectKey) throws StatementNotExecutedException {
        String[] values = getValues(id, databaseId, projectKey);
        if (values == null) {
            return "";
        }
        // A code table manager is created on each call, with no language manager, only to turn the
        // place ID into its path.
        String path = new EBCodeTableManager(null, connection, databaseName).getPath(LOCATION.getConnectedTableName(), values[2]);
        // Keeps the last path segment after " > ": a path "Region > District > Linden" gives
        // "Linden", and a path without a separator is kept whole.
        String place = path.contains(" > ") ? path.substring(path.lastIndexOf(" > ") + 3) : path;
        // Parcel "12" with place "Linden" gives "12 (Linden)"; an empty place leaves just "12".
        return values[0] + (place.isEmpty() ? "" : " (" + place + ")");
    }

    /**
     * @return the parcel (with the owner in brackets if wanted); "" if there is no such location
     *         description.
     */
    public String getLocationInformationWithoutPlace(String id, String databaseId, Key projectKey, boolean withOwner)
            throws StatementNotExecutedException {
        String[] values = getValues(id, databaseId, projectKey);
        if (values == null) {
            return "";
        }
        // The owner is appended only when it is asked for and non-empty: parcel "12" with owner
        // "O" gives "12 (O)", while a null or empty owner gives "12".
        return values[0] + (withOwner && values[1] != null && !values[1].isEmpty() ? " (" + values[1] + ")" : "");
    }

    @Override
    public String toString(Key projectKey, Key entryKey, boolean html) throws StatementNotExecutedException {
        // Reuses getLocationInformation with the key parts as strings, so an entry whose parcel
        // and place both come out empty is also shown as "not found".
        String text = getLocationInformation(String.valueOf(entryKey.getID()), String.valueOf(entryKey.getDBID()), projectKey);
        return text.isEmpty() ? "not found" : text;
    }

    /**
     * Lists the location descriptions; the column {@link #LOCATION_ID}, if requested, holds the
     * path of the place and its ID.
     */
    @Override
    public ExportResult getEntries(DataSetOld project, ArrayList columns, ColumnType.ExportType exportType, boolean onlyChanged, int offset,
            int count, ArrayList keys, HashMap filter, boolean onlyListingColumns, boolean includeExternalTables)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        boolean withLocationId = columns != null && columns.contains(LOCATION_ID);
        // A null column list reaches the base method as an empty list.
        ArrayList<ColumnType> requested = new ArrayList<>();
        if (columns != null) {
            for (Object column : columns) {
                // LOCATION_ID is not a stored column, so it is swapped for LOCATION before the
                // base query and filled in afterwards.
                requested.add(column.equals(LOCATION_ID) ? LOCATION : (ColumnType) column);
            }
        }
        ExportResult result = super.getEntries(project, requested, exportType, onlyChanged, offset, count, keys, filter, onlyListingColumns,
                includeExternalTables);
        if (withLocationId) {
            // This query is not limited by Deleted, offset or filter; rows that the base result
            // does not contain are skipped by the null check below.
            String query = "SELECT " + ID + ", " + DATABASE_ID + ", " + LOCATION + " FROM " + tableName + " WHERE " + PROJECT_ID + "=? AND "
                    + PROJECT_DATABASE_ID + "=?";
            try (xResultSet rs = select(query, project.getProjectKey().getID(), project.getProjectKey().getDBID())) {
                while (rs.next()) {
                    ExportRow row = result.getEntries().get(new EntryKey(new Key(rs.getInt(1), rs.getInt(2)), project.getProjectKey()));
                    if (row != null) {
                        ExportColumn column = new ExportColumn(false);
                        // The first value is LOCATION as the base listing rendered it, and the
                        // second is the raw place ID from the table.
                        column.addData(row.getValue(LOCATION));
                        column.addData(rs.getString(3));
                        row.put(LOCATION_ID, column);
                    }
                }
            } catch (SQLException e) {
                throw new StatementNotExecutedException(query, e);
            }
            // The headline is added once, after all rows are filled.
            result.addHeadline(LOCATION_ID);
        }
        return result;
    }

    /**
     * @return the location descriptions (not deleted) of the activity with the same place and
     *         parcel as another, grouped by these values.
     */
    public HashMap<LocationDescriptionEntry, ArrayList<Key>> checkForDuplicatedLocationDescriptionValues(Key projectKey)
            throws StatementNotExecutedException {
        HashMap<LocationDescriptionEntry, ArrayList<Key>> duplicates = new HashMap<>();
        // Self-join that pairs each live description with every other live one of the same
        // activity. The <=> operator is MySQL's null-safe equality, so two missing places match,
        // and COALESCE makes null and empty parcels equal. DISTINCT lists a description once even
        // if it matches several others.
        String query = "SELECT DISTINCT i1.ID, i1.DatabaseNumber, i1.Location, i1.Parcel FROM " + tableName + " i1 JOIN " + tableName
                + " i2 ON i1.Location<=>i2.Location AND COALESCE(i1.Parcel,'')=COALESCE(i2.Parcel,'') AND i1.ProjectID=i2.ProjectID AND "
                + "i1.ProjectDatabaseNumber=i2.ProjectDatabaseNumber AND NOT (i1.ID=i2.ID AND i1.DatabaseNumber=i2.DatabaseNumber) "
                + "WHERE i1.ProjectID=? AND i1.ProjectDatabaseNumber=? AND i1.Deleted='N' AND i2.Deleted='N'";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            while (rs.next()) {
                String parcel = rs.getString(4);
                // Null parcels become "" to match the COALESCE in the join, and getInt gives 0 for
                // a null place, so two descriptions without place and parcel are grouped under (0,
                // ""). The grouping relies on the equals and hashCode of LocationDescriptionEntry.
                LocationDescriptionEntry entry = new LocationDescriptionEntry(rs.getInt(3), parcel == null ? "" : parcel);
                duplicates.computeIfAbsent(entry, e -> new UniqueArrayList<>()).add(new Key(rs.getInt(1), rs.getInt(2)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return duplicates;
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        // Conflicts are shown by the sort columns, that is by the parcel number.
        return getSortColumns();
    }

    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        ArrayList<ColumnType> columns = new ArrayList<>();
        columns.add(PARCEL);
        return columns;
    }
}
