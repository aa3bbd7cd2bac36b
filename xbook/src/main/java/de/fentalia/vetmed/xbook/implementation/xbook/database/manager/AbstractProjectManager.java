package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of the manager of the projects (table "project"): a project is keyed by ID and database
 * number (also stored as its project key), has a name and an owner, the data columns of the book
 * and the tables of its extended managers (e.g. authors). Saving, loading, listing the projects
 * the user may read, and deleting (marking as deleted).
 */
public abstract class AbstractProjectManager extends AbstractSynchronisationManager {

    public static final String TABLENAME_PROJECT = "project";
    public static final ColumnType PROJECT_ID_PROJECT = new ColumnType(TABLENAME_PROJECT + ".ID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType PROJECT_DATABASENUMBER = new ColumnType(TABLENAME_PROJECT + ".DatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType PROJECT_PROJECTNAME = new ColumnType(TABLENAME_PROJECT + ".ProjectName", ColumnType.Type.VALUE, ColumnType.ExportType.ALL)
            .setDisplayName(Loc.get("PROJECT_NAME")).setMandatory(true);
    public static final ColumnType PROJECT_PROJECTOWNER = new ColumnType(TABLENAME_PROJECT + ".ProjectOwner", ColumnType.Type.ID, ColumnType.ExportType.NONE)
            .setConnectedTableName(UserManager.TABLENAME_USER).setDisplayName(Loc.get("PROJECT_OWNER"));
    public static final ColumnType PROJECT_DELETED = new ColumnType(TABLENAME_PROJECT + ".Deleted", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    protected final UserManager user;
    protected final ArrayList<AbstractExtendedProjectEntryManager> managers;

    /**
     * Runs the base constructor first, which registers this manager on the connection; the table
     * itself is created only before the next statement, so columns added below still reach the
     * table definition.
     */
    public AbstractProjectManager(String tableName, String localisedTableName, int databaseNumber, Connection connection, String databaseName,
            UserManager user, AbstractExtendedProjectEntryManager... managers) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName);
        this.user = user;
        this.managers = new ArrayList<>(Arrays.asList(managers));
        // The name column becomes a data column, so the table gets a ProjectName column and save()
        // writes it from the project row.
        dataColumns.add(PROJECT_PROJECTNAME);
    }

    /**
     * @return a project data set with key, name and owner read from the current row of the result.
     */
    protected abstract ProjectDataSet getEmptyProject(int id, int databaseNumber, xResultSet rs) throws SQLException;

    /**
     * @return the text naming the project.
     */
    public abstract String toString(DataSetOld dataSet);

    @Override
    protected LinkedHashMap<String, String> getStandardColumnDefinitions() {
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        // The project row holds its own key twice: as ID/DatabaseNumber and as
        // ProjectID/ProjectDatabaseNumber. The synchronisation helpers select by the project
        // columns only, because getEntryKeyColumns() returns null here.
        columns.put(ID.getColumnName(), "INT NOT NULL");
        columns.put(DATABASE_ID.getColumnName(), "INT NOT NULL");
        columns.put(PROJECT_ID.getColumnName(), "INT NOT NULL");
        columns.put(PROJECT_DATABASE_ID.getColumnName(), "INT NOT NULL");
        // The owner column is named by its bare name; -1 stands for no owner.
        columns.put(ColumnHelper.removeDatabaseName(PROJECT_PROJECTOWNER.getColumnName()), "INT NOT NULL DEFAULT -1");
        // 'N' or 'Y'; every read here filters on 'N'. A message number of 1 marks the row as not
        // yet synchronised.
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        columns.put(MESSAGE_NUMBER.getColumnName(), "INT NOT NULL DEFAULT 1");
        return columns;
    }

    @Override
    protected String getPrimaryKey() {
        // One row per ID and database number.
        return ID + ", " + DATABASE_ID;
    }

    /**
     * @return the condition (on the project table) selecting the projects the user may read: own
     *         projects and those with the read right for the user or one of its groups.
     */
    protected String getRightQuery() throws StatementNotExecutedException, NotConnectedException, IOException, NotLoggedInException {
        int uid = user.getCurrentUserId();
        // Ties a rights row to the outer project row; only read rights that are not deleted count.
        String sameProject = "r.ProjectID=" + tableName + ".ID AND r.ProjectDatabaseNumber=" + tableName + ".DatabaseNumber AND r.Read=1 AND r.Deleted='N'";
        // The user ID is an int, so only a number is put into the text. The two subqueries each
        // bind their own alias r.
        return "(" + tableName + ".ProjectOwner=" + uid + " OR EXISTS (SELECT 1 FROM " + ProjectRightManager.TABLENAME_PROJECTRIGHT
                + " r WHERE " + sameProject + " AND r.UID=" + uid + ") OR EXISTS (SELECT 1 FROM " + GroupManager.TABLENAME_PROJECTRIGHT_GROUP
                + " r JOIN " + GroupManager.TABLENAME_GROUP_USER + " g ON g.GroupID=r.GroupID AND g.Deleted='N' WHERE " + sameProject
                + " AND g.UID=" + uid + "))";
    }

    /**
     * @return the condition selecting the given projects by the two columns, e.g. "((ProjectID=1
     *         AND ProjectDatabaseNumber=5) OR (...))"; " 0 " for no projects.
     */
    public String getProjectKeyQuery(Collection<Key> projectKeys, ColumnType idColumn, ColumnType databaseColumn) {
        // The condition " 0 " is false, so the query matches no row instead of ending up with an
        // empty "()".
        if (projectKeys.isEmpty()) {
            return " 0 ";
        }
        StringBuilder query = new StringBuilder("(");
        for (Key key : projectKeys) {
            // A length of 1 means only "(" has been written, so the first key gets no " OR ".
            query.append(query.length() == 1 ? "" : " OR ").append("(").append(idColumn).append("=").append(key.getID()).append(" AND ")
                    .append(databaseColumn).append("=").append(key.getDBID()).append(")");
        }
        return query.append(")").toString();
    }

    /**
     * @return the projects (not deleted) the user may read, ordered by name.
     */
    public ArrayList<ProjectDataSet> getProjects() throws StatementNotExecutedException, NotConnectedException, IOException, NotLoggedInException {
        return loadProjects(getRightQuery());
    }

    /**
     * @return the project with its tables, or null if there is none (or it is deleted).
     */
    public ProjectDataSet getProject(Key projectKey) throws StatementNotExecutedException, NotLoggedInException {
        // This lookup applies no read-right condition; any project that is not deleted is found by
        // its key.
        ArrayList<ProjectDataSet> projects = loadProjects(tableName + ".ID=? AND " + tableName + ".DatabaseNumber=?", projectKey.getID(),
                projectKey.getDBID());
        return projects.isEmpty() ? null : projects.get(0);
    }

    private ArrayList<ProjectDataSet> loadProjects(String condition, Object... params) throws StatementNotExecutedException, NotLoggedInException {
        ArrayList<ProjectDataSet> projects = new ArrayList<>();
        // Deleted projects are always left out, whatever the condition is.
        String query = "SELECT * FROM " + tableName + " WHERE " + tableName + ".Deleted='N' AND " + condition + " ORDER BY ProjectName";
        try (xResultSet rs = select(query, params)) {
            while (rs.next()) {
                // readRow then adds every column of the row as "table.column", with NULL read as
                // "".
                ProjectDataSet project = getEmptyProject(rs.getInt(ID), rs.getInt(DATABASE_ID), rs);
                readRow(rs, project.getProjectRow());
                projects.add(project);
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        // The extended tables are loaded only after the result is closed, so no other statement
        // runs on the connection while it is still open.
        for (ProjectDataSet project : projects) {
            for (AbstractExtendedProjectEntryManager manager : managers) {
                manager.load(project);
            }
        }
        return projects;
    }

    /**
     * Saves the project: the columns present in the project row, the name and the owner (the
     * current user if the data set names none), then the tables of the extended managers. A new
     * project (without key) gets the next free ID of this database and its key is set.
     */
    public void save(ProjectDataSet project) throws StatementNotExecutedException, NotLoggedInException {
        DataRow row = project.getProjectRow();
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        for (ColumnType column : dataColumns) {
            // Only columns of this table that the row actually holds are written; on an update,
            // the columns the row lacks keep their value.
            if (isColumnOfTable(column) && row.containsKey(column)) {
                values.put(column.getColumnName(), toSqlValue(column, row.get(column)));
            }
        }
        // A name set on the data set wins over the one in the row.
        if (project.getProjectName() != null) {
            values.put(PROJECT_PROJECTNAME.getColumnName(), project.getProjectName());
        }
        // Saving always un-deletes the project and marks it unsynchronised.
        values.put(DELETED.getColumnName(), "N");
        values.put(MESSAGE_NUMBER.getColumnName(), 1);
        Key key = project.getProjectKey();
        // A null key or a negative ID means the project is new.
        if (key == null || key.getID() < 0) {
            key = new Key(getNextFreeId(), databaseNumber);
            // The owner is written only on insert: the data set's owner if it is above 0,
            // otherwise the current user. An update never changes the owner.
            LinkedHashMap<String, Object> insert = keys(ID, key.getID(), DATABASE_ID, key.getDBID(), PROJECT_ID, key.getID(),
                    PROJECT_DATABASE_ID, key.getDBID(), PROJECT_PROJECTOWNER,
                    project.getProjectOwnerId() > 0 ? project.getProjectOwnerId() : user.getCurrentUserId());
            insert.putAll(values);
            insert(insert);
            // The key is set only after the insert succeeded; if the insert throws, the project
            // keeps no key.
            project.setProjectKey(key);
        } else {
            update(values, keys(ID, key.getID(), DATABASE_ID, key.getDBID()));
        }
        // Runs after the project row is written, so a new project already has its key here.
        for (AbstractExtendedProjectEntryManager manager : managers) {
            manager.save(project);
        }
    }

    /**
     * @return the UID of the owner of the project, -1 if there is no such project.
     */
    public int getProjectOwnerId(Key projectKey) throws StatementNotExecutedException {
        // Deleted projects are not filtered out here, so their owner is still returned.
        String query = "SELECT ProjectOwner FROM " + tableName + " WHERE " + ID + "=? AND " + DATABASE_ID + "=?";
        try (xResultSet rs = select(query, projectKey.getID(), projectKey.getDBID())) {
            return rs.next() ? rs.getInt(1) : -1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * Marks the project as deleted.
     */
    public void deleteProject(Key projectKey) throws StatementNotExecutedException {
        // Only the project row is marked; rows of the extended tables stay. A message number of 1
        // makes the deletion travel with the next synchronisation.
        update(keys(DELETED, "Y", MESSAGE_NUMBER, 1), keys(ID, projectKey.getID(), DATABASE_ID, projectKey.getDBID()));
    }

    /**
     * @return true if another project (not the given one; null for none), not deleted, has all
     *         the given values.
     */
    public boolean combinationAlreadyExistsInDatabase(Key projectKey, ArrayList<DataColumn> columns) throws StatementNotExecutedException {
        // A null key excludes no project.
        return combinationExists(keys(DELETED, "N"), columns, projectKey);
    }

    /**
     * @return the managers of the tables holding several values per project (e.g. authors)
     */
    public ArrayList<AbstractExtendedProjectEntryManager> getExtendedManagers() {
        // This is the live list, the same one getExtendedSyncManagers() returns.
        return managers;
    }

    /** The extended tables of the project (e.g. authors) travel with it when synchronised. */
    @Override
    public List<AbstractExtendedProjectEntryManager> getExtendedSyncManagers() {
        return managers;
    }

    @Override
    protected ColumnType[] getEntryKeyColumns() {
        // Null marks a project-level table: a data set is identified by the project key alone.
        return null;
    }
}
