// Stand-in for the program's server (which is not part of this repository): answers one message
// of the framework's protocol with the data in the server's own database.
package standin.server;

import de.fentalia.vetmed.excabook.network.EBSerializableFactory;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.api.network.SerializableMap;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch.SearchData;
import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Result;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the program's server: answers one message. Every message but REGISTER must carry
 * the name and password of an existing user who is not banned and has the login right (status
 * {@link Result#LOGIN_FAILED} otherwise); the administration needs the admin right, the
 * synchronisation the sync right (status {@link Result#NO_RIGHTS} = 14 otherwise).
 * <p>
 * Synchronisation: the server keeps, per project, table and data set key (the entry key, or none
 * for a project-level table), the data set last uploaded, numbered with the project's change
 * counter. A download returns the counter and the data sets changed after the number the client
 * names; the client sees a conflict when such a data set is also changed locally. An upload names
 * that number too: a data set changed on the server after it is not stored but reported back. The owner of a
 * project, administrators and super users read and write it on the server; other users need the
 * rights the owner gave them or one of their groups (read to download, write to upload entries,
 * edit to upload the project table, limited edit to upload it with its name unchanged). A project
 * comes to the server with the upload of its project table or with the first rights its owner gives.
 * <p>
 * Groups: whoever has the right to create groups owns the groups he creates; the owner (and
 * administrators) may rename and delete a group, and also members whose rank has the right to
 * edit the group may set its ranks and members.
 */
class RequestHandler {

    private static final Logger logger = LoggerFactory.getLogger(RequestHandler.class);
    /** The general rights (column names), as the client's GeneralRights screen names them. */
    static final String[] RIGHTS = {"Admin", "SuperUser", "LoginRight", "SyncRight", "CreateGroupsRight", "Banned"};
    private static final AbstractSerialisableFactory FACTORY = new EBSerializableFactory();
    private static final String PROJECT = ProjectDataSet.TABLENAME_PROJECT;
    private static final String DELETED = IBaseManager.DELETED.getColumnName();
    private static final String USER_RIGHTS = ProjectRightManager.TABLENAME_PROJECTRIGHT, GROUP_RIGHTS = GroupManager.TABLENAME_PROJECTRIGHT_GROUP;
    /** The rights (columns of the client's rights tables) the server checks. */
    private static final String READ = "Read", WRITE = "Write", EDIT = "EditProject", LIMITED_EDIT = "LimitedEditProject", EDIT_GROUP = "EditGroup";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PROJECT_QUERY = "SELECT p.ProjectID, p.ProjectDatabaseNumber, p.Owner, d.Data FROM projects p JOIN datasets d"
            + " ON d.ProjectID=p.ProjectID AND d.ProjectDatabaseNumber=p.ProjectDatabaseNumber AND d.TableName=? AND d.EntryID=-1"
            + " WHERE p.Deleted='N'";

    /** A project on the server. */
    private record Project(int owner, int lastChange) {
    }

    private final StandInServer server;
    private Connection connection;
    private Commands command;
    private int userId;
    private final Set<String> rights = new HashSet<>();

    RequestHandler(StandInServer server) {
        this.server = server;
    }

    /**
     * Reads a message from the stream and writes the reply.
     */
    void answer(InputStream in, OutputStream out) throws IOException {
        Message request = Message.read(in, FACTORY);
        command = request.getCommand();
        Message reply;
        try (Connection c = server.connect()) {
            connection = c;
            try {
                reply = handle(request);
            } finally {
                if (!c.getAutoCommit()) {
                    c.rollback(); // what was not committed
                }
            }
        } catch (SQLException | IOException | RuntimeException e) {
            logger.error("Exception", e);
            reply = fail(Result.FAILED, "SERVER_ERROR");
        }
        reply.write(out);
    }

    private Message handle(Message request) throws SQLException, IOException {
        List<Serialisable> data = request.getData();
        if (command == Commands.REGISTER) {
            return register(request.getUserName(), request.getPassword(), string(data, 0), string(data, 1));
        }
        String displayName = authenticate(request.getUserName(), request.getPassword());
        if (displayName == null) {
            return fail(Result.LOGIN_FAILED, "WRONG_PASSWORD");
        } else if (rights.contains("Banned")) {
            return fail(Result.LOGIN_FAILED, "USER_BANNED");
        } else if (!rights.contains("LoginRight")) {
            return fail(Result.LOGIN_FAILED, "NOT_ACTIVATED");
        }
        boolean admin = rights.contains("Admin");
        boolean sync = rights.contains("SyncRight");
        switch (command) {
            case LOGIN:
                return ok(new SerialisableInt(userId), new SerialisableString(displayName), flag("Admin"), flag("SuperUser"));
            case IS_ADMIN:
                return ok(flag("Admin"), flag("SuperUser"));
            case FIND_USER:
                return findUser(string(data, 0));
            case GLOBAL_PROJECT_SEARCH:
                return search((SerializableMap<?, ?>) data.get(0));
            case DELETE_PROJECT_GLOBALLY:
                return deleteProject((Key) data.get(0));
            case GET_GENERAL_RIGHTS:
                return admin ? getGeneralRights() : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case CHANGE_GENERAL_RIGHTS:
                return admin ? changeGeneralRights((SerialisableArrayList<?>) data.get(0)) : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case GET_NUMBER_OF_UNACTIVATED_USERS:
                return admin ? ok(new SerialisableInt(count("SELECT COUNT(*) FROM users WHERE Activated=0 AND Banned=0"))) : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case DELETE_USER_BY_ID:
                return admin ? deleteUser(number(data, 0)) : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case SYNC_GET_PROJECTS:
                return sync ? getProjects() : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case SYNC_DOWNLOAD:
                return sync ? download((Key) data.get(0), string(data, 1), ((SerialisableInt) data.get(2)).getValue()) : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case SYNC_UPLOAD:
                return sync ? upload((Key) data.get(0), string(data, 1), number(data, 2), data.subList(3, data.size())) : fail(Result.NO_RIGHTS, "NO_RIGHTS");
            case SAVE_PROJECT_RIGHTS:
                return saveProjectRights((Key) data.get(0), string(data, 1), (RightsInformation) data.get(2));
            case GET_RIGHTS_AND_GROUPS:
                return getRightsAndGroups();
            case SAVE_GROUP:
                return saveGroup(number(data, 0), string(data, 1));
            case DELETE_GROUP:
                if (!mayEditGroup(number(data, 0), false)) {
                    return fail(Result.NO_RIGHTS, "NO_RIGHTS");
                }
                update("UPDATE usergroups g LEFT JOIN groupmembers m ON m.GroupID=g.ID SET g.Deleted='Y', m.Deleted='Y' WHERE g.ID=?", number(data, 0));
                return ok();
            case SAVE_RANK:
                return saveRank((RightsInformation) data.get(0));
            case SET_GROUP_MEMBER:
                return setGroupMember(number(data, 0), number(data, 1), string(data, 2));
            default:
                return fail(Result.FAILED, "SERVER_ERROR");
        }
    }

    /* ---------------------------------------------------------------- replies */

    private Message ok(Serialisable... data) {
        Message reply = new Message(command, new Result(Result.SUCCESS, null));
        for (Serialisable datum : data) {
            reply.addData(datum);
        }
        return reply;
    }

    private Message fail(int status, String locKey) {
        return new Message(command, new Result(status, Loc.get(locKey)));
    }

    private SerialisableInt flag(String right) {
        return new SerialisableInt(rights.contains(right) ? 1 : 0);
    }

    private static String string(List<Serialisable> data, int index) {
        return ((SerialisableString) data.get(index)).getString();
    }

    private static int number(List<Serialisable> data, int index) {
        return ((SerialisableInt) data.get(index)).getValue();
    }

    private static SerialisableArrayList<Serialisable> list(Serialisable... values) {
        return new SerialisableArrayList<>(Arrays.asList(values));
    }

    private static String bare(ColumnType column) {
        return ColumnHelper.removeDatabaseName(column.getColumnName());
    }

    /* ---------------------------------------------------------------- SQL */

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    private int update(String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        }
    }

    private int count(String sql, Object... params) throws SQLException {
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    private static byte[] toBytes(Serialisable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        value.serialise(new AbstractSerialisableFactory.DataOutput(out));
        out.flush();
        return bytes.toByteArray();
    }

    private static DataSetOld toDataSet(byte[] bytes) throws IOException {
        return (DataSetOld) FACTORY.deserialise(new AbstractSerialisableFactory.DataInput(new DataInputStream(new ByteArrayInputStream(bytes)), FACTORY));
    }

    /* ---------------------------------------------------------------- users */

    private static String hash(String salt, String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks name and password; on success keeps the user's id and rights.
     *
     * @return the user's display name, or null if the name is unknown or the password wrong
     */
    private String authenticate(String name, String password) throws SQLException {
        try (PreparedStatement statement = prepare("SELECT * FROM users WHERE Name=?", name); ResultSet rs = statement.executeQuery()) {
            if (password == null || !rs.next() || !MessageDigest.isEqual(hash(rs.getString("Salt"), password).getBytes(StandardCharsets.UTF_8),
                    rs.getString("PasswordHash").getBytes(StandardCharsets.UTF_8))) {
                return null;
            }
            userId = rs.getInt("ID");
            for (String right : RIGHTS) {
                if (rs.getBoolean(right)) {
                    rights.add(right);
                }
            }
            return rs.getString("DisplayName");
        }
    }

    /** A new user, not activated and without rights. */
    private Message register(String name, String password, String displayName, String mail) throws SQLException {
        for (String value : new String[] {name, password, displayName, mail}) {
            if (value == null || value.trim().isEmpty()) {
                return fail(Result.FAILED, "EMPTY_FIELD");
            }
        }
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        String saltText = HexFormat.of().formatHex(salt);
        try {
            update("INSERT INTO users (Name, DisplayName, Mail, Salt, PasswordHash) VALUES (?, ?, ?, ?, ?)", name.trim(), displayName.trim(), mail.trim(),
                    saltText, hash(saltText, password));
        } catch (SQLIntegrityConstraintViolationException e) {
            return fail(Result.FAILED, "USER_ALREADY_EXISTS");
        }
        return ok();
    }

    /** Deletes the user with the user's rights on projects and memberships. */
    private Message deleteUser(int id) throws SQLException {
        if (update("DELETE FROM users WHERE ID=?", id) == 0) {
            return fail(Result.FAILED, "USER_NOT_FOUND");
        }
        update("DELETE FROM projectrights WHERE TableName=? AND SubjectID=?", USER_RIGHTS, id);
        update("UPDATE groupmembers SET Deleted='Y' WHERE UID=?", id);
        return ok();
    }

    private Message findUser(String name) throws SQLException {
        try (PreparedStatement statement = prepare("SELECT ID, DisplayName FROM users WHERE Name=?", name); ResultSet rs = statement.executeQuery()) {
            return rs.next() ? ok(new SerialisableInt(rs.getInt(1)), new SerialisableString(rs.getString(2))) : fail(Result.FAILED, "USER_NOT_FOUND");
        }
    }

    /** The right names, then per user [id, name, display name, 0/1 per right]. */
    private Message getGeneralRights() throws SQLException {
        SerialisableArrayList<SerialisableString> header = new SerialisableArrayList<>();
        for (String right : RIGHTS) {
            header.add(new SerialisableString(right));
        }
        Message reply = ok(header);
        try (PreparedStatement statement = prepare("SELECT * FROM users ORDER BY Activated, Name"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                SerialisableArrayList<Serialisable> line = new SerialisableArrayList<>();
                line.add(new SerialisableInt(rs.getInt("ID")));
                line.add(new SerialisableString(rs.getString("Name")));
                line.add(new SerialisableString(rs.getString("DisplayName")));
                for (String right : RIGHTS) {
                    line.add(new SerialisableInt(rs.getBoolean(right) ? 1 : 0));
                }
                reply.addData(line);
            }
        }
        return reply;
    }

    /** Sets the named rights of the users; the login right activates a user. */
    private Message changeGeneralRights(SerialisableArrayList<?> list) throws SQLException {
        for (Serialisable datum : list.getData()) {
            RightsInformation information = (RightsInformation) datum;
            for (Rights right : information.getRights()) {
                String column = right.getColumnType().getColumnName();
                if (Arrays.asList(RIGHTS).contains(column)) {
                    update("UPDATE users SET `" + column + "`=?, Activated=GREATEST(Activated, ?) WHERE ID=?", right.getValue() ? 1 : 0,
                            column.equals("LoginRight") && right.getValue() ? 1 : 0, information.getID());
                }
            }
        }
        return ok();
    }

    /* ---------------------------------------------------------------- projects */

    /** The project on the server (locked for this transaction if asked), or null. */
    private Project project(Key key, boolean lock) throws SQLException {
        try (PreparedStatement statement = prepare("SELECT Owner, LastChange FROM projects WHERE ProjectID=? AND ProjectDatabaseNumber=?"
                + (lock ? " FOR UPDATE" : ""), key.getID(), key.getDBID()); ResultSet rs = statement.executeQuery()) {
            return rs.next() ? new Project(rs.getInt(1), rs.getInt(2)) : null;
        }
    }

    /** Whether the user owns the project or is administrator or super user. */
    private boolean mayAccess(int owner) {
        return owner == userId || rights.contains("Admin") || rights.contains("SuperUser");
    }

    /** Whether the user has the right on the project, given to the user or to a group of the user. */
    private boolean hasProjectRight(Key key, String right) throws SQLException {
        return count("SELECT COUNT(*) FROM projectrights WHERE ProjectID=? AND ProjectDatabaseNumber=? AND RightName=? AND Value=1 AND ((TableName=? AND SubjectID=?)"
                + " OR (TableName=? AND SubjectID IN (SELECT m.GroupID FROM groupmembers m JOIN usergroups g ON g.ID=m.GroupID WHERE m.UID=? AND m.Deleted='N'"
                + " AND g.Deleted='N')))", key.getID(), key.getDBID(), right, USER_RIGHTS, userId, GROUP_RIGHTS, userId) > 0;
    }

    private boolean mayRead(Key key, int owner) throws SQLException {
        return mayAccess(owner) || hasProjectRight(key, READ);
    }

    /**
     * Whether the user may upload data sets of the table: entries with the write right, the project
     * table with the edit right, or with the limited edit right if the project keeps its name.
     */
    private boolean mayUpload(Key key, int owner, String table, DataSetOld last) throws SQLException, IOException {
        if (mayAccess(owner) || hasProjectRight(key, table.equals(PROJECT) ? EDIT : WRITE)) {
            return true;
        }
        DataSetOld stored = table.equals(PROJECT) && hasProjectRight(key, LIMITED_EDIT) ? storedProject(key) : null;
        return stored != null && last != null && Objects.equals(nameOf(stored), nameOf(last));
    }

    /** The project's name in the project table of the data set. */
    private static String nameOf(DataSetOld data) {
        DataTableOld table = data.getDataTable(PROJECT);
        return table == null || table.isEmpty() ? null : table.get(0).get(AbstractProjectManager.PROJECT_PROJECTNAME.getColumnName());
    }

    /** The data set of the project table stored on the server, or null. */
    private DataSetOld storedProject(Key key) throws SQLException, IOException {
        try (PreparedStatement statement = prepare("SELECT Data FROM datasets WHERE ProjectID=? AND ProjectDatabaseNumber=? AND TableName=? AND EntryID=-1",
                key.getID(), key.getDBID(), PROJECT); ResultSet rs = statement.executeQuery()) {
            return rs.next() ? toDataSet(rs.getBytes(1)) : null;
        }
    }

    /**
     * A project (not deleted) as the client lists it: key, name, owner and, for a user who may
     * read it, its project table.
     */
    private ProjectDataSet toProject(ResultSet rs) throws SQLException, IOException {
        DataSetOld stored = toDataSet(rs.getBytes(4));
        Key key = new Key(rs.getInt(1), rs.getInt(2));
        ProjectDataSet project = new ProjectDataSet(key, stored.getDatabaseName(), nameOf(stored), rs.getInt(3), true);
        if (mayRead(key, rs.getInt(3))) {
            project.getTablesList().addAll(stored.getTablesList());
        }
        return project;
    }

    /** The projects the user may read. */
    private Message getProjects() throws SQLException, IOException {
        Message reply = ok();
        try (PreparedStatement statement = prepare(PROJECT_QUERY + " ORDER BY p.ProjectID", PROJECT); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                if (mayRead(new Key(rs.getInt(1), rs.getInt(2)), rs.getInt(3))) {
                    reply.addData(toProject(rs));
                }
            }
        }
        return reply;
    }

    /**
     * The projects (all users', so that e.g. an activity number is known to be taken) with, for
     * each table of the map, a data set not deleted with a row meeting all the table's conditions;
     * only with the project table if the user may read it.
     */
    private Message search(SerializableMap<?, ?> map) throws SQLException, IOException {
        Set<Key> found = null;
        for (Map.Entry<?, ?> condition : map.getMap().entrySet()) {
            String table = ((SerialisableString) condition.getKey()).getString();
            List<?> searchData = ((SerialisableArrayList<?>) condition.getValue()).getData();
            Set<Key> projects = new HashSet<>();
            try (PreparedStatement statement = prepare("SELECT ProjectID, ProjectDatabaseNumber, Data FROM datasets WHERE TableName=? AND Deleted='N'", table);
                    ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    DataTableOld rows = toDataSet(rs.getBytes(3)).getDataTable(table);
                    if (rows != null && rows.stream().anyMatch(row -> searchData.stream().allMatch(data -> matches(row, (SearchData) data)))) {
                        projects.add(new Key(rs.getInt(1), rs.getInt(2)));
                    }
                }
            }
            if (found == null) {
                found = projects;
            } else {
                found.retainAll(projects);
            }
        }
        Message reply = ok();
        if (found != null && !found.isEmpty()) {
            try (PreparedStatement statement = prepare(PROJECT_QUERY, PROJECT); ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    if (found.contains(new Key(rs.getInt(1), rs.getInt(2)))) {
                        reply.addData(toProject(rs));
                    }
                }
            }
        }
        return reply;
    }

    /** Whether the row's value meets the condition (case-insensitive). */
    private static boolean matches(DataRow row, SearchData data) {
        String value = Objects.toString(row.get(ColumnHelper.removeDatabaseName(data.getColumnName())), "").toLowerCase();
        Predicate<String> test = v -> data.getDataType() == SearchData.DataType.EQUAL ? value.equals(v.toLowerCase()) : value.contains(v.toLowerCase());
        return data.getSearchType() == SearchData.SearchType.ALL ? data.getValues().stream().allMatch(test) : data.getValues().stream().anyMatch(test);
    }

    /** Marks the project deleted on the server (owner only): a change the other clients download. */
    private Message deleteProject(Key key) throws SQLException, IOException {
        connection.setAutoCommit(false);
        Project project = project(key, true);
        if (project == null) {
            return ok();
        } else if (project.owner() != userId) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        int change = project.lastChange() + 1;
        DataSetOld data = storedProject(key);
        if (data != null) {
            for (DataRow row : data.getOrCreateDataTable(PROJECT)) {
                row.put(DELETED, "Y");
            }
            store(key, PROJECT, data, change);
        }
        update("UPDATE projects SET Deleted='Y', LastChange=? WHERE ProjectID=? AND ProjectDatabaseNumber=?", change, key.getID(), key.getDBID());
        connection.commit();
        return ok();
    }

    /* ---------------------------------------------------------------- synchronisation */

    /** The project's last change number, then the data sets of the table changed after the given number. */
    private Message download(Key key, String table, int last) throws SQLException, IOException {
        Project project = project(key, false);
        if (project == null) {
            return ok(new SerialisableInt(0));
        } else if (!mayRead(key, project.owner())) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        Message reply = ok(new SerialisableInt(project.lastChange()));
        try (PreparedStatement statement = prepare("SELECT Data FROM datasets WHERE ProjectID=? AND ProjectDatabaseNumber=? AND TableName=? AND ChangeNumber>?"
                + " ORDER BY ChangeNumber", key.getID(), key.getDBID(), table, last); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                reply.addData(toDataSet(rs.getBytes(1)));
            }
        }
        return reply;
    }

    /**
     * Stores the data sets, each with the next change number of the project, but those changed on
     * the server after the client's last download (a conflict); the upload of the project table
     * brings a new project to the server.
     *
     * @param known the number of the last change the client knows, -1 to store regardless
     * @return the project's last change number before and after, then the server's versions of the
     *         data sets in conflict
     */
    private Message upload(Key key, String table, int known, List<Serialisable> data) throws SQLException, IOException {
        connection.setAutoCommit(false);
        Project project = project(key, true);
        DataSetOld lastSet = data.isEmpty() ? null : (DataSetOld) data.get(data.size() - 1);
        int owner = lastSet == null ? -1 : ownerOf(lastSet);
        if (project == null) {
            if (!table.equals(PROJECT) || lastSet == null) {
                return fail(Result.FAILED, "PROJECT_NOT_ON_SERVER");
            } else if (!mayAccess(owner)) {
                return fail(Result.NO_RIGHTS, "NO_RIGHTS");
            }
            update("INSERT INTO projects (ProjectID, ProjectDatabaseNumber, Owner) VALUES (?, ?, ?)", key.getID(), key.getDBID(), owner);
            project = new Project(owner, 0);
        } else if (!mayUpload(key, project.owner(), table, lastSet)) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        int last = project.lastChange();
        List<DataSetOld> conflicts = new ArrayList<>();
        for (Serialisable datum : data) {
            Key entryKey = datum instanceof EntryDataSet ? ((EntryDataSet) datum).getEntryKey() : new Key(-1, -1);
            try (PreparedStatement statement = prepare("SELECT Data FROM datasets WHERE ProjectID=? AND ProjectDatabaseNumber=? AND TableName=? AND EntryID=?"
                    + " AND EntryDatabaseNumber=? AND ChangeNumber>?", key.getID(), key.getDBID(), table, entryKey.getID(), entryKey.getDBID(), known);
                    ResultSet rs = statement.executeQuery()) {
                if (known >= 0 && rs.next()) {
                    conflicts.add(toDataSet(rs.getBytes(1)));
                } else {
                    store(key, table, (DataSetOld) datum, ++last);
                }
            }
        }
        if (table.equals(PROJECT) && lastSet != null && conflicts.isEmpty()) {
            update("UPDATE projects SET Owner=?, Deleted=? WHERE ProjectID=? AND ProjectDatabaseNumber=?", owner < 0 ? project.owner() : owner,
                    isDeleted(lastSet, table) ? "Y" : "N",
                    key.getID(), key.getDBID());
        }
        update("UPDATE projects SET LastChange=? WHERE ProjectID=? AND ProjectDatabaseNumber=?", last, key.getID(), key.getDBID());
        connection.commit();
        Message reply = ok(new SerialisableInt(project.lastChange()), new SerialisableInt(last));
        conflicts.forEach(reply::addData);
        return reply;
    }

    /** The owner named in the project table of the data set, -1 if none. */
    private static int ownerOf(DataSetOld data) {
        DataTableOld rows = data.getDataTable(PROJECT);
        try {
            return Integer.parseInt(rows.get(0).get(AbstractProjectManager.PROJECT_PROJECTOWNER.getColumnName()).trim());
        } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
            return -1;
        }
    }

    /** Whether all rows of the data set's table are marked deleted. */
    private static boolean isDeleted(DataSetOld data, String table) {
        DataTableOld rows = data.getDataTable(table);
        return rows != null && !rows.isEmpty() && rows.stream().allMatch(row -> "Y".equals(row.get(DELETED)));
    }

    private void store(Key projectKey, String table, DataSetOld data, int change) throws SQLException, IOException {
        Key entryKey = data instanceof EntryDataSet ? ((EntryDataSet) data).getEntryKey() : new Key(-1, -1);
        if (!projectKey.equals(data.getProjectKey()) || entryKey == null) {
            throw new IllegalArgumentException("Data set without key or of another project: " + data.getProjectKey());
        }
        update("INSERT INTO datasets (ProjectID, ProjectDatabaseNumber, TableName, EntryID, EntryDatabaseNumber, ChangeNumber, Deleted, Data)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE ChangeNumber=VALUES(ChangeNumber), Deleted=VALUES(Deleted), Data=VALUES(Data)",
                projectKey.getID(), projectKey.getDBID(), table, entryKey.getID(), entryKey.getDBID(), change, isDeleted(data, table) ? "Y" : "N", toBytes(data));
    }

    /* ---------------------------------------------------------------- rights and groups */

    /** Stores the rights of a user or group on the project (its owner's); an unknown project becomes the user's. */
    private Message saveProjectRights(Key key, String table, RightsInformation information) throws SQLException {
        connection.setAutoCommit(false);
        Project project = project(key, true);
        if (project == null) {
            update("INSERT INTO projects (ProjectID, ProjectDatabaseNumber, Owner) VALUES (?, ?, ?)", key.getID(), key.getDBID(), userId);
        } else if (!mayAccess(project.owner())) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        for (Rights right : information.getRights()) {
            update("INSERT INTO projectrights VALUES (?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE Name=VALUES(Name), Value=VALUES(Value)", table, key.getID(),
                    key.getDBID(), information.getID(), information.getName(), bare(right.getColumnType()), right.getValue());
        }
        connection.commit();
        return ok();
    }

    /**
     * The rights on the projects the user may read and the rights of the user and of the user's
     * groups, all groups, and the members and ranks of the user's groups (of all groups for
     * administrators), each as a list led by the client's table name (see
     * {@link Commands#GET_RIGHTS_AND_GROUPS}); with what was taken back, so the client forgets it.
     */
    private Message getRightsAndGroups() throws SQLException {
        Set<Integer> groups = new HashSet<>();
        try (PreparedStatement statement = prepare("SELECT ID FROM usergroups WHERE Deleted='N' AND (? OR Owner=? OR ID IN (SELECT GroupID FROM groupmembers"
                + " WHERE UID=? AND Deleted='N'))", rights.contains("Admin"), userId, userId); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                groups.add(rs.getInt(1));
            }
        }
        Message reply = ok();
        RightsInformation information = null;
        try (PreparedStatement statement = prepare("SELECT r.*, p.Owner FROM projectrights r JOIN projects p ON p.ProjectID=r.ProjectID"
                + " AND p.ProjectDatabaseNumber=r.ProjectDatabaseNumber ORDER BY r.TableName, r.ProjectID, r.ProjectDatabaseNumber, r.SubjectID");
                ResultSet rs = statement.executeQuery()) {
            String last = null;
            while (rs.next()) {
                String table = rs.getString("TableName");
                Key key = new Key(rs.getInt("ProjectID"), rs.getInt("ProjectDatabaseNumber"));
                int subject = rs.getInt("SubjectID");
                if (!(table + key.getID() + "_" + key.getDBID() + "_" + subject).equals(last)) {
                    last = table + key.getID() + "_" + key.getDBID() + "_" + subject;
                    boolean own = table.equals(USER_RIGHTS) ? subject == userId : groups.contains(subject);
                    information = own || mayRead(key, rs.getInt("Owner")) ? new RightsInformation(rs.getString("Name"), subject, new ArrayList<>()) : null;
                    if (information != null) {
                        reply.addData(list(new SerialisableString(table), key, information));
                    }
                }
                if (information != null) {
                    information.getRights().add(new Rights(table + "." + rs.getString("RightName"), rs.getBoolean("Value")));
                }
            }
        }
        try (PreparedStatement statement = prepare("SELECT * FROM usergroups"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                reply.addData(list(new SerialisableString(GroupManager.TABLENAME_GROUP), new SerialisableInt(rs.getInt("ID")),
                        new SerialisableString(rs.getString("Name")), new SerialisableInt(rs.getInt("Owner")), new SerialisableInt("Y".equals(rs.getString(DELETED)) ? 1 : 0)));
            }
        }
        try (PreparedStatement statement = prepare("SELECT m.GroupID, m.UID, COALESCE(u.Name, ''), COALESCE(u.DisplayName, ''), m.RankName, m.Deleted"
                + " FROM groupmembers m LEFT JOIN users u ON u.ID=m.UID"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                if (groups.contains(rs.getInt(1)) || rs.getInt(2) == userId) {
                    reply.addData(list(new SerialisableString(GroupManager.TABLENAME_GROUP_USER), new SerialisableInt(rs.getInt(1)), new SerialisableInt(rs.getInt(2)),
                            new SerialisableString(rs.getString(3)), new SerialisableString(rs.getString(4)), new SerialisableString(rs.getString(5)),
                            new SerialisableInt("Y".equals(rs.getString(6)) ? 1 : 0)));
                }
            }
        }
        information = null;
        try (PreparedStatement statement = prepare("SELECT * FROM groupranks ORDER BY GroupID, Name"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                int group = rs.getInt("GroupID");
                if (groups.contains(group)) {
                    if (information == null || information.getID() != group || !information.getName().equals(rs.getString("Name"))) {
                        information = new RightsInformation(rs.getString("Name"), group, new ArrayList<>());
                        reply.addData(list(new SerialisableString(GroupManager.TABLENAME_GROUP_RANK), information));
                    }
                    information.getRights().add(new Rights(GroupManager.TABLENAME_GROUP_RANK + "." + rs.getString("RightName"), rs.getBoolean("Value")));
                }
            }
        }
        return reply;
    }

    /**
     * Whether the user may change the group: administrators and the group's owner; members of a
     * rank with the right to edit the group too if asked.
     */
    private boolean mayEditGroup(int group, boolean byRank) throws SQLException {
        return rights.contains("Admin") || count("SELECT COUNT(*) FROM usergroups WHERE ID=? AND Owner=? AND Deleted='N'", group, userId) > 0
                || byRank && count("SELECT COUNT(*) FROM groupmembers m JOIN groupranks k ON k.GroupID=m.GroupID AND k.Name=m.RankName"
                        + " WHERE m.GroupID=? AND m.UID=? AND m.Deleted='N' AND k.RightName=? AND k.Value=1", group, userId, EDIT_GROUP) > 0;
    }

    /** Adds a group owned by the user (who needs the right to create groups) or renames it. */
    private Message saveGroup(int id, String name) throws SQLException {
        boolean exists = count("SELECT COUNT(*) FROM usergroups WHERE ID=?", id) > 0;
        if (exists ? !mayEditGroup(id, false) : !rights.contains("Admin") && !rights.contains("CreateGroupsRight")) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        update("INSERT INTO usergroups (ID, Name, Owner) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE Name=VALUES(Name)", id, name, userId);
        return ok();
    }

    /** Stores a rank of the group (the id of the information) with its rights. */
    private Message saveRank(RightsInformation rank) throws SQLException {
        if (!mayEditGroup(rank.getID(), true)) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        }
        for (Rights right : rank.getRights()) {
            update("INSERT INTO groupranks VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE Value=VALUES(Value)", rank.getID(), rank.getName(),
                    bare(right.getColumnType()), right.getValue());
        }
        return ok();
    }

    /** Makes the user a member of the group with the rank; without a rank the user leaves the group. */
    private Message setGroupMember(int group, int user, String rank) throws SQLException {
        if (!mayEditGroup(group, true)) {
            return fail(Result.NO_RIGHTS, "NO_RIGHTS");
        } else if (count("SELECT COUNT(*) FROM users WHERE ID=?", user) == 0) {
            return fail(Result.FAILED, "USER_NOT_FOUND");
        }
        update("INSERT INTO groupmembers VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE RankName=VALUES(RankName), Deleted=VALUES(Deleted)", group, user, rank,
                rank.isEmpty() ? "Y" : "N");
        return ok();
    }
}
