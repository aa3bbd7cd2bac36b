/*
 * Keeps user groups, their members, the rights each group has on projects and the ranks members
 * hold inside a group. The project-right part reuses ProjectRightManager: the constructor hands it
 * the group right table and columns, the public right methods delegate to it, and
 * getSubjectCondition matches rights through group membership instead of through a single user.
 * Memberships and groups are never removed but flagged in the Deleted column, and the upserts in
 * saveGroup and setGroupMember clear that flag again. The rank tables are created on the first
 * rank operation by updateRankTables, and a per-instance flag prevents doing it twice.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The rights groups have on projects (table "projectrightgroup") and the members of the groups
 * (table "groupuser") of the groups (table "usergroup"); every member of a group has the group's
 * rights.
 */
public class GroupManager extends ProjectRightManager {

    public static final String TABLENAME_PROJECTRIGHT_GROUP = "projectrightgroup";
    public static final String TABLENAME_GROUP_USER = "groupuser";
    public static final String TABLENAME_GROUP = "usergroup";
    /**
     * The column names carry the right table as a prefix, and the constructor passes these four
     * columns on to the superclass.
     */
    public static final ColumnType PROJECT_RIGHT_GROUP_ID = new ColumnType(TABLENAME_PROJECTRIGHT_GROUP + ".GroupID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    public static final ColumnType PROJECT_RIGHT_GROUP_READ = new ColumnType(TABLENAME_PROJECTRIGHT_GROUP + ".Read", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_READ"));
    public static final ColumnType PROJECT_RIGHT_GROUP_WRITE = new ColumnType(TABLENAME_PROJECTRIGHT_GROUP + ".Write", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_WRITE"));
    public static final ColumnType PROJECT_RIGHT_GROUP_EDIT_PROJECT = new ColumnType(TABLENAME_PROJECTRIGHT_GROUP + ".EditProject", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_EDIT_PROJECT"));

    public GroupManager(UserManager userManager, Connection connection, String databaseName) {
        // The group ID column takes the place of the subject column, and Read, Write and
        // EditProject are the rights that can be given to a group.
        super(userManager, connection, databaseName, TABLENAME_PROJECTRIGHT_GROUP, PROJECT_RIGHT_GROUP_ID, PROJECT_RIGHT_GROUP_READ,
                PROJECT_RIGHT_GROUP_WRITE, PROJECT_RIGHT_GROUP_EDIT_PROJECT);
    }

    @Override
    public void updateTable() throws SQLException {
        // The superclass's tables are set up first, then the membership and group tables.
        super.updateTable();
        LinkedHashMap<String, String> columns = new LinkedHashMap<>();
        columns.put("GroupID", "INT NOT NULL");
        columns.put("UID", "INT NOT NULL");
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        // The composite key allows only one membership row per group and user, which the ON
        // DUPLICATE KEY upsert in setGroupMember relies on.
        AbstractQueryManager.createTable(connection, databaseName, TABLENAME_GROUP_USER, columns, "GroupID, UID");
        columns = new LinkedHashMap<>();
        columns.put("ID", "INT NOT NULL");
        columns.put("Name", "VARCHAR(255) NOT NULL");
        columns.put("Owner", "INT NOT NULL");
        columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
        // ID is the key that saveGroup's upsert matches on; the ID comes from the Group object and
        // is not generated here.
        AbstractQueryManager.createTable(connection, databaseName, TABLENAME_GROUP, columns, "ID");
    }

    /**
     * @return the groups (not deleted), ordered by name.
     */
    public ArrayList<Group> getGroups() throws StatementNotExecutedException {
        return getGroups("SELECT ID, Name FROM " + TABLENAME_GROUP + " WHERE " + DELETED + "='N' ORDER BY Name");
    }

    /** @return the groups the query lists by ID and name. */
    private ArrayList<Group> getGroups(String query) throws StatementNotExecutedException {
        ArrayList<Group> groups = new ArrayList<>();
        // Column 1 of each row is read as the group ID and column 2 as its name, so any query
        // passed in must select them in that order.
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                groups.add(new Group(rs.getInt(1), rs.getString(2)));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return groups;
    }

    /**
     * Adds the group with its owner or changes its name and owner.
     */
    public void saveGroup(Group group, int owner) throws StatementNotExecutedException {
        // When the ID already exists, the name and owner are overwritten and Deleted is reset to
        // 'N', so saving a group that was deleted brings it back.
        String sql = "INSERT INTO " + TABLENAME_GROUP + " (ID, Name, Owner) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE Name=VALUES(Name), Owner=VALUES(Owner), "
                + DELETED + "='N'";
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, group.getId());
            ps.setString(2, group.getName());
            ps.setInt(3, owner);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
    }

    /**
     * @return true if the current user owns the group.
     */
    public boolean hasEditGroupRights(int groupId) throws StatementNotExecutedException {
        String query = "SELECT Owner FROM " + TABLENAME_GROUP + " WHERE ID=? AND " + DELETED + "='N'";
        try (xResultSet rs = select(query, groupId)) {
            // Returns false when there is no row, which covers a missing or deleted group, and
            // also when a different user owns the group.
            return rs.next() && rs.getInt(1) == userManager.getCurrentUserId();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }

    /**
     * @return the rights that can be given to groups, in order.
     */
    public ArrayList<ColumnType> getProjectRights() {
        // Group rights are just the superclass's rights, so they work like user rights with the
        // group ID as the subject.
        return getRights();
    }

    /**
     * @return the rights of every group that has a row for the project.
     */
    public ArrayList<RightsInformation> getGroupRights(Key projectKey) throws StatementNotExecutedException {
        // Delegates, so the subject of each RightsInformation is a group ID.
        return getUserRights(projectKey);
    }

    /**
     * Stores the rights of the group on the project.
     */
    public void saveGroupRights(Key projectKey, RightsInformation information) throws StatementNotExecutedException {
        // Delegates to the superclass store, which writes to the group right table given in the
        // constructor.
        saveUserRights(projectKey, information);
    }

    /**
     * Makes the user a member of the group (or removes it).
     */
    public void setGroupMember(int groupId, int userId, boolean member) throws StatementNotExecutedException {
        // A new pair is inserted; for a pair that already exists only the Deleted flag changes, so
        // removing a member keeps the row with 'Y'.
        String sql = "INSERT INTO " + TABLENAME_GROUP_USER + " (GroupID, UID, " + DELETED + ") VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE "
                + DELETED + "=VALUES(" + DELETED + ")";
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, groupId);
            ps.setInt(2, userId);
            // member=true stores 'N' (active), false stores 'Y'.
            ps.setString(3, member ? "N" : "Y");
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
    }

    @Override
    protected String getSubjectCondition() {
        // The fragment has a single placeholder, a UID; it matches the rights rows of every group
        // in which that user is a member not flagged deleted.
        return "GroupID IN (SELECT GroupID FROM " + TABLENAME_GROUP_USER + " WHERE UID=? AND " + DELETED + "='N')";
    }

    /* ---------------------------------------------------------------- ranks (group management) */

    public static final String TABLENAME_GROUP_RANK = "grouprank";
    /**
     * Holds one rank per group member; see the key in updateRankTables.
     */
    public static final String TABLENAME_GROUP_USER_RANK = "groupuserrank";
    /** Rank right: the members of the rank may change the group's members and ranks. */
    public static final ColumnType GROUP_RIGHTS_EDIT_GROUP = new ColumnType(TABLENAME_GROUP_RANK + ".EditGroup", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_EDIT_GROUP"));
    /** The rank a group's creator gets. */
    public static final String RANK_OWNER = "Owner";
    /**
     * The rank rights control both the flag columns of the rank table and which rights createRank
     * stores. getRankRights returns this list itself, not a copy.
     */
    protected final ArrayList<ColumnType> rankRights = new ArrayList<>(java.util.List.of(GROUP_RIGHTS_EDIT_GROUP));
    /**
     * Per instance, so each GroupManager runs the table creation once after it succeeds.
     */
    private boolean rankTablesReady;

    /** Creates the tables of ranks (their rights) and of the members' ranks on first use. */
    private void updateRankTables() throws StatementNotExecutedException {
        if (rankTablesReady) {
            return;
        }
        try {
            LinkedHashMap<String, String> columns = new LinkedHashMap<>();
            columns.put("GroupID", "INT NOT NULL");
            columns.put("Name", "VARCHAR(255) NOT NULL");
            for (ColumnType right : rankRights) {
                // Each rank right becomes a TINYINT flag column that defaults to 0, so a right not
                // given counts as not granted.
                columns.put(de.fentalia.vetmed.xbook.api.helper.ColumnHelper.removeDatabaseName(right.getColumnName()), "TINYINT(1) NOT NULL DEFAULT 0");
            }
            columns.put(DELETED.getColumnName(), "CHAR(1) NOT NULL DEFAULT 'N'");
            // The GroupID, Name key makes rank names unique within a group, which createRank's
            // upsert relies on.
            AbstractQueryManager.createTable(connection, databaseName, TABLENAME_GROUP_RANK, columns, "GroupID, Name");
            columns = new LinkedHashMap<>();
            columns.put("GroupID", "INT NOT NULL");
            columns.put("UID", "INT NOT NULL");
            columns.put("RankName", "VARCHAR(255) NOT NULL");
            // The GroupID, UID key gives each member at most one rank. This table has no Deleted
            // column.
            AbstractQueryManager.createTable(connection, databaseName, TABLENAME_GROUP_USER_RANK, columns, "GroupID, UID");
            // The flag is set only after both tables were created, so after a failure the next
            // call tries again.
            rankTablesReady = true;
        } catch (SQLException e) {
            throw new StatementNotExecutedException("rank tables", e);
        }
    }

    /**
     * Makes sure the rank tables exist, then binds the values to the placeholders 1, 2, … in the
     * order given and runs the statement.
     */
    private void update(String sql, Object... values) throws StatementNotExecutedException {
        updateRankTables();
        AbstractQueryManager.updateTables(connection);
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new StatementNotExecutedException(sql, e);
        }
    }

    /** @return the rights a rank can give, in order. */
    public ArrayList<ColumnType> getRankRights() {
        return rankRights;
    }

    /** @return the groups the current user owns or is a member of, ordered by name. */
    public ArrayList<Group> getGroupsOfCurrentUser() throws StatementNotExecutedException {
        int user = userManager.getCurrentUserId();
        // The user ID is an int, so it is written into the SQL text directly; the result is groups
        // the user owns plus groups with an active membership.
        return getGroups("SELECT ID, Name FROM " + TABLENAME_GROUP + " WHERE " + DELETED + "='N' AND (Owner=" + user + " OR ID IN (SELECT GroupID FROM "
                + TABLENAME_GROUP_USER + " WHERE UID=" + user + " AND " + DELETED + "='N')) ORDER BY Name");
    }

    /** Marks the group and its memberships deleted. */
    public void deleteGroup(Group group) throws StatementNotExecutedException {
        // Only the group row and its memberships are flagged; rank rows, member ranks and
        // project-right rows stay as they are.
        update("UPDATE " + TABLENAME_GROUP + " SET " + DELETED + "='Y' WHERE ID=?", group.getId());
        update("UPDATE " + TABLENAME_GROUP_USER + " SET " + DELETED + "='Y' WHERE GroupID=?", group.getId());
    }

    /** @return the names of the group's ranks. */
    public ArrayList<String> getRanks(Group group) throws StatementNotExecutedException {
        updateRankTables();
        ArrayList<String> ranks = new ArrayList<>();
        // Deleted ranks are skipped; the names are sorted alphabetically.
        String query = "SELECT Name FROM " + TABLENAME_GROUP_RANK + " WHERE GroupID=" + group.getId() + " AND " + DELETED + "='N' ORDER BY Name";
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                ranks.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return ranks;
    }

    /** Adds (or changes) a rank of the group with its rights. */
    public void createRank(Group group, String name, ArrayList<de.fentalia.vetmed.xbook.api.datatype.right.Rights> rights) throws StatementNotExecutedException {
        StringBuilder names = new StringBuilder();
        StringBuilder updates = new StringBuilder(DELETED + "='N'");
        ArrayList<Object> values = new ArrayList<>(java.util.List.of(group.getId(), name));
        for (de.fentalia.vetmed.xbook.api.datatype.right.Rights right : rights) {
            // Rights that are not rank rights are skipped without a message.
            if (rankRights.contains(right.getColumnType())) {
                String column = de.fentalia.vetmed.xbook.api.helper.ColumnHelper.removeDatabaseName(right.getColumnType().getColumnName());
                names.append(", `").append(column).append('`');
                // Example: one EditGroup right with value true gives names ", `EditGroup`",
                // updates "Deleted='N', `EditGroup`=VALUES(`EditGroup`)" and values [groupId,
                // name, 1].
                updates.append(", `").append(column).append("`=VALUES(`").append(column).append("`)");
                values.add(right.getValue() ? 1 : 0);
            }
        }
        // The first two values are the group ID and name, so one ", ?" is added per right; with
        // one right this gives "?, ?, ?". On update a right left out keeps its old value, and on
        // insert it gets the column default 0.
        update("INSERT INTO " + TABLENAME_GROUP_RANK + " (GroupID, Name" + names + ") VALUES (?, ?" + ", ?".repeat(values.size() - 2)
                + ") ON DUPLICATE KEY UPDATE " + updates, values.toArray());
    }

    /** @return the members of the group with their ranks, ordered by name. */
    public LinkedHashMap<de.fentalia.vetmed.xbook.api.datatype.User, String> getUsersOfGroup(Group group) throws StatementNotExecutedException {
        updateRankTables();
        LinkedHashMap<de.fentalia.vetmed.xbook.api.datatype.User, String> users = new LinkedHashMap<>();
        // The LEFT JOINs keep every active member: one with no user row gets null names, and one
        // with no rank gets a null RankName, which is stored as "".
        String query = "SELECT g.UID, u.UserName, u.DisplayName, r.RankName FROM " + TABLENAME_GROUP_USER + " g LEFT JOIN " + UserManager.TABLENAME_USER
                + " u ON u.UID=g.UID LEFT JOIN " + TABLENAME_GROUP_USER_RANK + " r ON r.GroupID=g.GroupID AND r.UID=g.UID WHERE g.GroupID="
                + group.getId() + " AND g." + DELETED + "='N' ORDER BY u.DisplayName, u.UserName";
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                users.put(new de.fentalia.vetmed.xbook.api.datatype.User(rs.getInt(1), rs.getString(2), rs.getString(3)),
                        rs.getString(4) == null ? "" : rs.getString(4));
            }
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
        return users;
    }

    /** Makes the user a member of the group with the rank. */
    public void setUserRank(Group group, de.fentalia.vetmed.xbook.api.datatype.User user, String rank) throws StatementNotExecutedException {
        // The membership is activated first, so giving someone a rank also makes (or makes again)
        // them a member; then the one rank row of that member is inserted or replaced.
        setGroupMember(group.getId(), user.getId(), true);
        update("INSERT INTO " + TABLENAME_GROUP_USER_RANK + " (GroupID, UID, RankName) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE RankName=VALUES(RankName)",
                group.getId(), user.getId(), rank);
    }

    /** Removes the user from the group. */
    public void removeUserFromGroup(Group group, de.fentalia.vetmed.xbook.api.datatype.User user) throws StatementNotExecutedException {
        // The member's rank row is kept, but hasRankRight ignores it because it joins only
        // memberships not flagged deleted.
        setGroupMember(group.getId(), user.getId(), false);
    }

    /** @return true if the current user owns the group or has the right through the rank. */
    public boolean hasRankRight(int groupId, ColumnType right) throws StatementNotExecutedException {
        // The owner has every rank right, whatever the rank tables say.
        if (hasEditGroupRights(groupId)) {
            return true;
        }
        updateRankTables();
        // The rank joins to the current user's row only if both the membership and the rank are
        // not deleted. With no such row, MAX gives a single NULL row.
        String query = "SELECT MAX(k.`" + de.fentalia.vetmed.xbook.api.helper.ColumnHelper.removeDatabaseName(right.getColumnName()) + "`) FROM " + TABLENAME_GROUP_USER_RANK + " r JOIN " + TABLENAME_GROUP_RANK
                + " k ON k.GroupID=r.GroupID AND k.Name=r.RankName JOIN " + TABLENAME_GROUP_USER + " g ON g.GroupID=r.GroupID AND g.UID=r.UID WHERE r.GroupID="
                + groupId + " AND r.UID=" + userManager.getCurrentUserId() + " AND g." + DELETED + "='N' AND k." + DELETED + "='N'";
        try (xResultSet rs = executeSelect(query)) {
            // Only a flag value of exactly 1 counts as the right being granted.
            return rs.next() && rs.getInt(1) == 1;
        } catch (SQLException e) {
            throw new StatementNotExecutedException(query, e);
        }
    }
}
