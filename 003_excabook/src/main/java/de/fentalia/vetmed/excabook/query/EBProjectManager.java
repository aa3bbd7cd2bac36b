/*
 * Manages the project table of this database: it declares the project's column types, registers
 * them with the inherited project handling, and offers lookups on single project rows. Boolean
 * status columns such as finalised, approved and import completed are read with a SELECT on the
 * project's id and database number, where a stored 1 counts as true and a missing row yields
 * false. Most queries run through the inherited executeSelect and wrap any SQLException in a
 * StatementNotExecutedException that carries the query text, while the activity-number key lookup
 * uses the stored connection with a bound parameter. The controller supplies the admin and
 * superuser check that widens the rights condition, and it runs the activity-number search on the
 * server.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedProjectEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch.SearchData;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Includes Project-specific function for getting information about an Project.
 * contains all methods that are interested in the project table.
 *
 */
public final class EBProjectManager extends AbstractProjectManager {

    /**
     * Derived from the inherited project-name column with a maximum input length of 150; inside
     * this class the name refers to this field, so getEmptyProject and toString read through it.
     */
    public static final ColumnType PROJECT_PROJECTNAME
            = AbstractProjectManager.PROJECT_PROJECTNAME.setMaxInputLength(150);

    /* project */
    public static final ColumnType ACTIVITY_NUMBER
            = new ColumnType("project.ActivityNumber", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("ACTIVITY_NUMBER"))
            .setMaxInputLength(100)
            .setMandatory(true);

    public static final ColumnType SHORT_TITLE
            = new ColumnType("project.ShortTitle", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("SHORT_TITLE"))
            .setMaxInputLength(50)
            .setMandatory(true);

    public static final ColumnType COMPANY_NAME
            = new ColumnType("project.CompanyName", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("COMPANY_NAME"))
            .setMaxInputLength(50)
            .setMandatory(true);

    /**
     * Start and end share the general display name EXCAVATION_DATE, so wherever the general name
     * is shown both read the same.
     */
    public static final ColumnType EXCAVATION_START
            = new ColumnType("project.ExcavationStart", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("EXCAVATION_START"))
            .setDisplayNameGeneral(Loc.get("EXCAVATION_DATE"));

    public static final ColumnType EXCAVATION_END
            = new ColumnType("project.ExcavationEnd", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("EXCAVATION_END"))
            .setDisplayNameGeneral(Loc.get("EXCAVATION_DATE"));

    public static final ColumnType EXCAVATION_PERMISSION_AUTHORITY
            = new ColumnType("project.ExcavationPermissionAuthority", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("EXCAVATION_PERMISSION_AUTHORITY"))
            .setMaxInputLength(100);

    public static final ColumnType EXCAVATION_PERMISSION_REFERENCE_NUMBER
            = new ColumnType("project.ExcavationPermissionReferenceNumber", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("EXCAVATION_PERMISSION_REFERENCE_NUMBER"))
            .setMaxInputLength(50);

    public static final ColumnType EXCAVATION_PERMISSION_DATE
            = new ColumnType("project.ExcavationPermissionDate", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("EXCAVATION_PERMISSION_DATE"));

    public static final ColumnType COMMENT
            = new ColumnType("project.Comment", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("COMMENT"));

    public static final ColumnType COMPANY_LOGO
            = new ColumnType("project.CompanyLogo", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("COMPANY_LOGO"));

    public static final ColumnType COMPLETENESS_CHECKED_BY
            = new ColumnType("project.CompletenessCheckedBy", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("COMPLETENESS_CHECKED_BY"))
            .setMaxInputLength(100);

    public static final ColumnType SCIENTIFIC_EXCAVATION_MANAGER
            = new ColumnType("project.ScientificExcavationManager", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("SCIENTIFIC_EXCAVATION_MANAGER"))
            .setMaxInputLength(100);

    public static final ColumnType TECHNICAL_EXCAVATION_TECHNICIAN
            = new ColumnType("project.TechnicalExcavationTechnician", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("TECHNICAL_EXCAVATION_TECHNICIAN"))
            .setMaxInputLength(100);

    public static final ColumnType INITIATOR
            = new ColumnType("project.Initiator", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("INITIATOR"))
            .setMaxInputLength(100);

    /**
     * The boolean columns are read back as integers elsewhere in this class, where only a stored 1
     * means true.
     */
    public static final ColumnType NO_INTEREST_PUBLICATION
            = new ColumnType("project.NoInterestPublication", ColumnType.Type.BOOLEAN, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("NO_INTEREST_PUBLICATION"));

    public static final ColumnType FINALISED
            = new ColumnType("project.Finalised", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("FINALISED"));

    public static final ColumnType APPROVED
            = new ColumnType("project.Approved", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("APPROVED"));

    public static final ColumnType FIS_IMPORT_COMPLETED
            = new ColumnType("project.FISImportCompleted", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL)
            .setDisplayName(Loc.get("FIS_IMPORT_COMPLETED"));

    /**
     * Used for the admin and superuser check in getRightQuery and for sending searches to the
     * server.
     */
    private final EBController controller;

    /**
     * Kept beside the inherited connection handling so getProjectKeyByActivityNumber can build its
     * own prepared statement.
     */
    private final Connection connection;

    public EBProjectManager(final Connection con,
            final UserManager user,
            final int databaseNumber,
            final String databaseName,
            final EBController controller,
            final AbstractExtendedProjectEntryManager... manager) {
        // The table name "project" given here is the same literal the queries below put after
        // FROM.
        super("project", Loc.get("PROJECT"), databaseNumber, con, databaseName, user, manager);
        this.controller = controller;
        this.connection = con;

        //user columns
        dataColumns.add(ACTIVITY_NUMBER);
        // SHORT_TITLE is registered as a data column, but toString shows the project-name column
        // in its place.
        dataColumns.add(SHORT_TITLE);
        dataColumns.add(COMPANY_NAME);
        dataColumns.add(EXCAVATION_START);
        dataColumns.add(EXCAVATION_END);
        dataColumns.add(EXCAVATION_PERMISSION_AUTHORITY);
        dataColumns.add(EXCAVATION_PERMISSION_REFERENCE_NUMBER);
        dataColumns.add(EXCAVATION_PERMISSION_DATE);
        dataColumns.add(COMPLETENESS_CHECKED_BY);
        dataColumns.add(SCIENTIFIC_EXCAVATION_MANAGER);
        dataColumns.add(TECHNICAL_EXCAVATION_TECHNICIAN);
        dataColumns.add(INITIATOR);
        dataColumns.add(NO_INTEREST_PUBLICATION);
        dataColumns.add(COMMENT);
        dataColumns.add(COMPANY_LOGO);
        dataColumns.add(FINALISED);
        dataColumns.add(APPROVED);
        dataColumns.add(FIS_IMPORT_COMPLETED);
        // IMPORTED is taken from the package's base entry manager rather than declared here.
        dataColumns.add(EBAbstractBaseEntryManager.IMPORTED);
    }

    @Override
    protected ProjectDataSet getEmptyProject(final int id, final int dbNumber, final xResultSet rs) throws SQLException {
        // The project name and owner are read from the current row of the given result set, so the
        // caller must already have moved it onto a row; the final false is passed through to
        // ProjectDataSet unchanged.
        return new ProjectDataSet(new Key(id, dbNumber),
                databaseName,
                rs.getString(PROJECT_PROJECTNAME),
                rs.getInt(PROJECT_PROJECTOWNER), false);
    }

    @Override
    public String toString(final DataSetOld dataSet) {
        // The loop keeps the values of the last row, so with several rows only that row is shown;
        // with no rows every part stays empty and the result is " (), ". Example: activity number
        // A-1, name Dig and company Acme give "A-1 (Dig), Acme".
        DataTableOld tableProject = dataSet.getOrCreateDataTable("project");
        String activityNumber = "";
        String shortTitle = "";
        String company = "";
        for (DataRow d : tableProject) {
            activityNumber = d.get(ACTIVITY_NUMBER);
            shortTitle = d.get(PROJECT_PROJECTNAME);
            company = d.get(COMPANY_NAME);
        }
        return activityNumber + " (" + shortTitle + "), " + company;
    }

    /**
     * A null project throws NotLoadedException before any query is built.
     */
    public boolean isProjectFinalised(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
        if (loadedProject == null) {
            throw new NotLoadedException();
        }
        String query = "SELECT "
                + FINALISED
                + " FROM " + "project"
                + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId()
                + " AND " + PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
        try (xResultSet rs = executeSelect(query)) {
            // A project with no matching row counts as not finalised rather than raising an error.
            if (!rs.next()) {
                return false;
            }
            // Only the integer 1 counts as true; 0, any other number or NULL read as an integer
            // give false.
            return rs.getInt(FINALISED) == 1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Same pattern as isProjectFinalised, applied to the approved column.
     */
    public boolean isProjectApproved(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
        if (loadedProject == null) {
            throw new NotLoadedException();
        }
        String query = "SELECT "
                + APPROVED
                + " FROM " + "project"
                + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId()
                + " AND " + PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
        try (xResultSet rs = executeSelect(query)) {
            if (!rs.next()) {
                return false;
            }
            return rs.getInt(APPROVED) == 1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Works for any boolean column, not only approval, and fetches all given keys in one query.
     * Keys with no row in the table are absent from the map rather than mapped to false.
     */
    public HashMap<Key, Boolean> checkBooleanForProject(Collection<Key> projectKeys,
            ColumnType columnType) throws NotLoadedException, StatementNotExecutedException {
        HashMap<Key, Boolean> approved = new HashMap<>();
        // This query filters on PROJECT_ID and PROJECT_DATABASE_ID, while the single-project
        // checks above use PROJECT_ID_PROJECT and PROJECT_DATABASENUMBER.
        String query = "SELECT " + columnType + "," + PROJECT_ID + "," + PROJECT_DATABASE_ID
                + " FROM " + "project"
                + " WHERE " + getProjectKeyQuery(projectKeys, PROJECT_ID, PROJECT_DATABASE_ID);
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                // The key is rebuilt from the row, so map entries match the stored id and database
                // number, not the caller's Key objects.
                Key key = new Key(rs.getInt(PROJECT_ID),
                        rs.getInt(PROJECT_DATABASE_ID));
                approved.put(key, rs.getInt(columnType) == 1);
            }
            return approved;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Same pattern as isProjectFinalised, applied to the import-completed column; a missing row
     * reports the import as not completed.
     */
    public boolean isImportCompleted(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
        if (loadedProject == null) {
            throw new NotLoadedException();
        }
        String query = "SELECT "
                + FIS_IMPORT_COMPLETED
                + " FROM " + "project"
                + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId()
                + " AND " + PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
        try (xResultSet rs = executeSelect(query)) {
            if (!rs.next()) {
                return false;
            }
            return rs.getInt(FIS_IMPORT_COMPLETED) == 1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * A column counts as set when its stored string is not NULL and differs from the column's
     * default value. A missing row counts as not set.
     */
    public boolean hasColumnValue(Key projectKey, ColumnType columnType) throws StatementNotExecutedException {
        String query = "SELECT " + columnType + " FROM " + "project"
                + " WHERE " + PROJECT_ID + "=" + projectKey.getID()
                + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID();
        try (xResultSet rs = executeSelect(query)) {
            if (rs.next()) {
                // The string is read twice, once for the NULL test and once for the default
                // comparison. Example: with a default of "0", a stored "0" counts as unset and "5"
                // as set.
                return rs.getString(columnType) != null && !columnType.getDefaultValue().equals(rs.getString(columnType));
            }
            return false;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Same rule as the two-argument version, but against the given table, which must have the
     * PROJECT_ID and PROJECT_DATABASE_ID columns the filter names.
     */
    public boolean hasColumnValue(Key projectKey, String tablename, ColumnType columnType) throws StatementNotExecutedException {
        String query = "SELECT " + columnType + " FROM " + tablename
                + " WHERE " + PROJECT_ID + "=" + projectKey.getID()
                + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID();
        try (xResultSet rs = executeSelect(query)) {
            if (rs.next()) {
                return rs.getString(columnType) != null && !columnType.getDefaultValue().equals(rs.getString(columnType));
            }
            return false;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    @Override
    protected String getRightQuery() throws StatementNotExecutedException, NotConnectedException, IOException, NotLoggedInException {
        //admin and superuser = 1
        if (controller.isAdmin() || controller.isSuperUser()) {
            // The constant 1 takes the place of the superclass's rights condition, so admins and
            // superusers are not limited by it; the spaces keep it apart from the text it is
            // joined to.
            return " 1 ";
        }
        // Every other user gets the condition built by AbstractProjectManager.
        return super.getRightQuery();
    }

    public boolean activityNumberExistsGlobally(String activityNumber) throws NotConnectedException, IOException, NotLoggedInException {
        // True as soon as the server search returns at least one project with this activity
        // number.
        return !getGlobalProjectsByActivityNumber(activityNumber).isEmpty();
    }

    public List<ProjectDataSet> getGlobalProjectsByActivityNumber(String activityNumber) throws NotConnectedException, IOException, NotLoggedInException {
        // The search request maps a table name to its search rows, using the serialisable wrapper
        // types that the controller's server search takes.
        HashMap<SerialisableString, SerialisableArrayList<SearchData>> mapping = new HashMap<>();

        SerialisableString tableName = new SerialisableString("project");
        SerialisableArrayList<SearchData> abstractProjectSearchRows = new SerialisableArrayList<>();
        mapping.put(tableName, abstractProjectSearchRows);

        // A single row asks for ACTIVITY_NUMBER to equal the given value; the value list is
        // wrapped in an ArrayList so it can be changed, which Collections.singletonList alone
        // would not allow.
        abstractProjectSearchRows.add(new SearchData(
                ACTIVITY_NUMBER,
                SearchData.SearchType.ANY,
                SearchData.DataType.EQUAL,
                new ArrayList<>(Collections.singletonList(activityNumber))
        ));

        // No query runs on the local connection here; the controller returns the matching
        // projects.
        return controller.getServerProjectSearchResult(mapping);
    }

    public Key getProjectKeyByActivityNumber(String activityNumber) throws NotLoadedException, StatementNotExecutedException {
        // The activity number is bound as a parameter, while the deleted flag is fixed to 'N' so
        // only projects not marked as deleted are found.
        String query = "SELECT " + PROJECT_ID_PROJECT + ", " + PROJECT_DATABASENUMBER
                + " FROM " + "project"
                + " WHERE " + ACTIVITY_NUMBER + " = ?"
                + " AND " + PROJECT_DELETED + " = '" + "N" + "'";

        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, activityNumber);
            try (ResultSet rs = stmt.executeQuery()) {
                // With several matching projects only the first row returned is used, and the SQL
                // sets no order.
                if (rs.next()) {
                    // The key is built from the two columns read as strings.
                    return new Key(
                            rs.getString(1),
                            rs.getString(2)
                    );
                }
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        // Reached only when no row matched, so an unknown or deleted activity number throws
        // NotLoadedException instead of returning null.
        throw new NotLoadedException();
    }
}
