package de.fentalia.vetmed.xbook.implementation.xbook.controller;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.controller.ApiControllerAccess;
import de.fentalia.vetmed.xbook.api.database.manager.BaseEntryManager;
import de.fentalia.vetmed.xbook.api.datatype.CodeTableHashMap;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.User;
import de.fentalia.vetmed.xbook.api.datatype.right.Group;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.event.LoginListener;
import de.fentalia.vetmed.xbook.api.event.ProjectEvent;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.EntryInUseException;
import de.fentalia.vetmed.xbook.api.exception.MissingInputException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.navigation.INavigation;
import de.fentalia.vetmed.xbook.api.helper.DatabaseType;
import de.fentalia.vetmed.xbook.api.helper.EntryModeHelper;
import de.fentalia.vetmed.xbook.api.helper.GeneralInputMaskMode;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.api.plugin.PluginInformation;
import de.fentalia.vetmed.xbook.implementation.FeatureConfiguration;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractQueryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.AbstractEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Result;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The link between the data and the user interface: logs the user in and out (at the server and
 * in the local database), loads and saves projects and entries through the local query manager,
 * checks the user's rights and sends messages to the server.
 *
 * @param <Q> the book's query manager
 * @param <E> the book's export
 */
public abstract class AbstractController<Q extends AbstractQueryManager<?, ?>, E extends AbstractExport> implements ApiControllerAccess {

    private static final Logger logger = LoggerFactory.getLogger(AbstractController.class);
    /**
     * Milliseconds: at most 5 s to open the connection and 2 min for each blocking read of the
     * reply. setSoTimeout applies to each read, not to the whole reply.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 120000;
    /**
     * Milliseconds: the server is asked about admin and super user state at most once a minute.
     */
    private static final long ADMIN_CHECK_INTERVAL = 60000;

    protected AbstractMainFrame<?> mainFrame;
    protected String databaseName;
    protected HashMap<String, PluginInformation> plugins = new HashMap<>();
    protected FeatureConfiguration featureConfiguration;
    /** The local query manager of the logged-in user, <code>null</code> while nobody is logged in. */
    protected Q queryManager;
    protected ProjectDataSet loadedProject;
    protected boolean isProjectLoaded = false;
    /** The project loaded when the running transaction started, restored by a rollback. */
    private ProjectDataSet projectAtTransactionStart;
    /** The entry last loaded per manager. */
    protected HashMap<BaseEntryManager, EntryDataSet> loadedEntries = new HashMap<>();
    protected final E export;
    private final String programVersion;
    /**
     * Copy-on-write, so a listener may add or remove listeners while onLogin or onLogout runs. The
     * loop sees the list as it was when the loop started.
     */
    private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private String userName;
    private String password;
    private boolean admin;
    private boolean superUser;
    private long adminCheckedAt;

    protected AbstractController(E export, String programVersion) {
        this.export = export;
        export.setController(this);
        this.programVersion = programVersion;
    }

    /* ---------------------------------------------------------------- book specifics */

    /**
     * Creates the book's query manager on the local database for the user.
     */
    protected abstract Q createLocalManager(String name, String password) throws NotLoggedInException;

    /** The factory that reads the book's values from the network. */
    protected abstract AbstractSerialisableFactory getSerialisationFactory();

    /** Mail addresses of the people accountable for this book. */
    protected abstract ArrayList<String> getAccountableMail();

    /** The book, sent with every message so the server knows the program. */
    protected abstract Commands getType();

    public abstract String getBookName();

    /** The columns an import of this book offers. */
    public abstract ArrayList<ColumnType> getImportColumnLabels();

    /** The input mask of the book that shows entries of the manager. */
    public abstract AbstractEntry getEntryForManager(GeneralInputMaskMode mode, BaseEntryManager manager);

    /**
     * Throws {@link EntryInUseException} if the entry is still referenced and may not be deleted.
     */
    protected abstract void checkUsageOfEntry(BaseEntryManager manager, Key key) throws NotLoggedInException, StatementNotExecutedException, EntryInUseException;

    /** Removes the cross links of an entry that is deleted. */
    protected abstract void deleteCrossLinksOfEntry(BaseEntryManager manager, Key key) throws NotLoggedInException, StatementNotExecutedException;

    protected abstract boolean isPluginValidForBook(PluginInformation.Book book);

    public abstract DatabaseType getDatabaseType();

    /** Sends the changed general (program wide) user rights to the server. */
    public abstract Message saveNewGeneralRights(List<RightsInformation> currentValues) throws NotConnectedException, IOException, NotLoggedInException;

    /** Loads the general user rights of all users from the server. */
    public abstract ArrayList<RightsInformation> loadGeneralUserRights() throws NotConnectedException, IOException, NotLoggedInException;

    /** Deletes the user at the server (administrators only). */
    public abstract boolean deleteUserById(int id) throws NotConnectedException, IOException, NotLoggedInException, StatementNotExecutedException, NoRightException;

    /** Shows the screen that follows loading a project. */
    protected abstract void loadScreenAfterProjectLoad();

    public FeatureConfiguration getFeatureConfiguration() {
        if (featureConfiguration == null) {
            featureConfiguration = new FeatureConfiguration();
        }
        return featureConfiguration;
    }

    /** Registers a plugin if it was built for this book. */
    public boolean registerPlugin(PluginInformation plugin) {
        if (!isPluginValidForBook(plugin.getBook())) {
            return false;
        }
        plugins.put(plugin.getName(), plugin);
        return true;
    }

    public AbstractMainFrame<?> getMainFrame() {
        return mainFrame;
    }

    @Override
    public String getDbName() {
        return databaseName;
    }

    public String getLocalProgrammVersion() {
        return programVersion;
    }

    public E getExport() {
        return export;
    }

    /* ---------------------------------------------------------------- server */

    /**
     * Sends a message with the logged-in user's credentials to the server and returns its reply.
     */
    public Message sendMessage(Message message) throws NotConnectedException, IOException, NotLoggedInException {
        // Set only once a login (online or offline) has completed, which is why login itself calls
        // send with the given credentials.
        if (userName == null) {
            throw new NotLoggedInException();
        }
        return send(message, userName, password);
    }

    public Message sendMessage(Commands command) throws NotConnectedException, IOException, NotLoggedInException {
        return sendMessage(new Message(command));
    }

    private Message send(Message message, String user, String pass) throws NotConnectedException, IOException {
        message.setSender(getType(), user, pass);
        // A new connection for every message, closed once the reply is read or sending fails.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(XBookConfiguration.SERVER_HOST, XBookConfiguration.SERVER_PORT), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            message.write(socket.getOutputStream());
            return Message.read(socket.getInputStream(), getSerialisationFactory());
        } catch (SocketException | UnknownHostException | SocketTimeoutException e) {
            logger.warn("Server not reachable: " + e.getMessage());
            throw new NotConnectedException(e.getMessage());
        }
    }

    /**
     * Registers a new user at the server. The account must be activated by an administrator
     * before the user can log in.
     */
    public Message register(String name, String displayName, String mail, String password) throws NotConnectedException, IOException {
        Message message = new Message(Commands.REGISTER, new SerialisableString(displayName));
        message.addData(new SerialisableString(mail));
        // Goes through send because the new user is not logged in.
        return send(message, name, password);
    }

    /* ---------------------------------------------------------------- login */

    /**
     * Logs the user in at the server and then in the local database; without a server the user
     * works offline with the local database. Errors are shown in the footer.
     */
    public void login(String name, String password) {
        boolean offline = false;
        String displayName = name;
        // Stays -1 when offline; no user is saved locally then.
        int userId = -1;
        try {
            // Server first: a refusal ends the login before the local database is touched, while
            // an unreachable server lets the user go on offline.
            Message reply = send(new Message(Commands.LOGIN), name, password);
            if (!reply.wasSuccessfull()) {
                Footer.displayError(reply.getResult().getErrorMessage());
                return;
            }
            // reply: user id, display name, admin (0/1), super user (0/1)
            userId = ((SerialisableInt) reply.getData().get(0)).getValue();
            displayName = ((SerialisableString) reply.getData().get(1)).getString();
            admin = ((SerialisableInt) reply.getData().get(2)).getValue() == 1;
            superUser = ((SerialisableInt) reply.getData().get(3)).getValue() == 1;
            // Counts as an admin check, so isAdmin does not ask again within the minute. After an
            // offline login this stays 0, and the first isAdmin call asks the server.
            adminCheckedAt = System.currentTimeMillis();
        } catch (NotConnectedException e) {
            offline = true;
        } catch (IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("LOGIN_FAILED"));
            return;
        }
        try {
            // The local manager is opened only after the server accepted the login or could not be
            // reached.
            queryManager = createLocalManager(name, password);
            if (!offline) {
                queryManager.getUserManager().saveUser(new User(userId, name, displayName));
                // Rights and groups granted on other clients are copied in before any rights check
                // runs on the local database.
                storeRightsAndGroups(send(new Message(Commands.GET_RIGHTS_AND_GROUPS), name, password));
            }
        } catch (NotLoggedInException | StatementNotExecutedException | NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Closing and clearing the manager keeps isLoggedIn false after a failed login.
            if (queryManager != null) {
                queryManager.close();
                queryManager = null;
            }
            Footer.displayError(Loc.get("LOGIN_FAILED"));
            return;
        }
        // Credentials are kept only now, so sendMessage refuses until the whole login has
        // succeeded.
        this.userName = name;
        this.password = password;
        if (offline) {
            Footer.displayWarning(Loc.get("WORKING_OFFLINE"));
        }
        mainFrame.updateNavigation(INavigation.Mode.NO_PROJECT_LOADED);
        // Listeners run after the navigation is updated and before the overview screen is shown.
        for (LoginListener listener : loginListeners) {
            listener.onLogin();
        }
        mainFrame.displayProjectOverviewScreen();
    }

    /**
     * Logs the user out: unloads the project, closes the local manager and shows the login screen.
     */
    public void logout() {
        // Everything is cleared before the listeners and the login screen run, so onLogout sees
        // isLoggedIn false and no project. No project event is sent here.
        loadedProject = null;
        isProjectLoaded = false;
        loadedEntries.clear();
        if (queryManager != null) {
            queryManager.close();
        }
        queryManager = null;
        userName = null;
        password = null;
        admin = false;
        superUser = false;
        // Makes the next user's first isAdmin call ask the server.
        adminCheckedAt = 0;
        mainFrame.updateNavigation(INavigation.Mode.NOT_LOGGED_IN);
        for (LoginListener listener : loginListeners) {
            listener.onLogout();
        }
        mainFrame.displayLoginScreen();
    }

    public boolean isLoggedIn() {
        // Depends on the local manager only, so offline logins count as logged in.
        return queryManager != null;
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    /**
     * @return the query manager of the logged-in user on the local database
     */
    public Q getLocalManager() throws NotLoggedInException {
        if (queryManager == null) {
            throw new NotLoggedInException();
        }
        return queryManager;
    }

    /* ---------------------------------------------------------------- user rights */

    /**
     * Asks the server whether the user is an administrator (at most once a minute); without a
     * server the last answer (or the one given at login) is used.
     */
    public boolean isAdmin() throws NotConnectedException, NotLoggedInException, IOException, StatementNotExecutedException {
        // Called only so that it throws NotLoggedInException.
        getLocalManager();
        // Example: after a check at 10000 ms, a call at 69999 ms returns the kept value and a call
        // at 70000 ms asks again.
        if (System.currentTimeMillis() - adminCheckedAt < ADMIN_CHECK_INTERVAL) {
            return admin;
        }
        // Set before asking, so an unreachable server is not asked again within the minute. A
        // refused reply keeps the old values.
        adminCheckedAt = System.currentTimeMillis();
        try {
            Message reply = sendMessage(Commands.IS_ADMIN);
            if (reply.wasSuccessfull()) {
                admin = ((SerialisableInt) reply.getData().get(0)).getValue() == 1;
                superUser = ((SerialisableInt) reply.getData().get(1)).getValue() == 1;
            }
        } catch (NotConnectedException e) {
            logger.debug("Offline: admin state from login is used");
        }
        return admin;
    }

    /**
     * @return whether the user is a super user (may read and edit every project), as the server
     * told at login or at the last admin check
     */
    public boolean isSuperUser() throws NotLoggedInException {
        // Not refreshed here; only login and isAdmin update superUser.
        getLocalManager();
        return superUser;
    }

    /**
     * Finds a user by the exact user name at the server (and remembers it locally); without a
     * server among the users known locally.
     *
     * @return the user, <code>null</code> if there is none with this name
     */
    public User findUser(String name) throws NotLoggedInException, StatementNotExecutedException, IOException {
        try {
            Message reply = sendMessage(new Message(Commands.FIND_USER, new SerialisableString(name)));
            // Any refusal counts as no such user.
            if (!reply.wasSuccessfull()) {
                return null;
            }
            User user = new User(((SerialisableInt) reply.getData().get(0)).getValue(), name, ((SerialisableString) reply.getData().get(1)).getString());
            // Saving the user locally lets the offline search below find it later.
            getLocalManager().getUserManager().saveUser(user);
            return user;
        } catch (NotConnectedException e) {
            for (User user : getLocalManager().getUserManager().getUsers()) {
                // Offline the name must match exactly, case included.
                if (user.getName().equals(name)) {
                    return user;
                }
            }
            return null;
        }
    }

    /** The groups of the local database. */
    public ArrayList<Group> getGroups() throws NotLoggedInException, StatementNotExecutedException {
        return getLocalManager().getGroupManager().getGroups();
    }

    /* ---------------------------------------------------------------- project rights and groups at the server */

    /** A change of the local database. */
    private interface LocalChange {
        void run() throws NotLoggedInException, StatementNotExecutedException;
    }

    /**
     * Sends a change of rights or groups to the server and then makes it in the local database;
     * without a server only in the local database.
     *
     * @throws NoRightException if the server refuses the change for lack of rights
     * @throws IOException if the server fails otherwise
     */
    private void change(Commands command, LocalChange local, Serialisable... data) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        Message message = new Message(command);
        for (Serialisable datum : data) {
            message.addData(datum);
        }
        try {
            Message reply = sendMessage(message);
            // NO_RIGHTS is checked before the general failure, so it surfaces as NoRightException
            // rather than IOException.
            if (reply.getResult().getStatus() == Result.NO_RIGHTS) {
                throw new NoRightException();
            } else if (!reply.wasSuccessfull()) {
                throw new IOException(reply.getResult().getErrorMessage());
            }
        } catch (NotConnectedException e) {
            // Offline the change is made in the local database only; nothing here sends it to the
            // server later.
            logger.info("Offline: " + command + " is kept in the local database only");
        }
        // Runs only after the server accepted the change or could not be reached; a refusal leaves
        // the local database unchanged.
        local.run();
    }

    /**
     * Gives the user (with the project right manager) or the group (with the group manager) the
     * rights on the project, at the server and locally; only the project's owner, administrators
     * and super users may.
     */
    public void saveProjectRights(ProjectRightManager manager, Key project, RightsInformation information) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        // Cheapest checks first: isAdmin may contact the server and is reached only when the user
        // is neither owner nor super user.
        if (!isOwner(project) && !isSuperUser() && !isAdmin()) {
            throw new NoRightException(NoRightException.Rights.NOPROJECTOWNER);
        }
        // The table name tells the server whether user or group rights are meant, matching the
        // manager used locally.
        change(Commands.SAVE_PROJECT_RIGHTS, () -> manager.saveUserRights(project, information), project, new SerialisableString(manager.getTableName()), information);
    }

    /** Creates a group owned by the user, who becomes its member with the owner rank (holding every rank right). */
    public Group createGroup(String name) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        // Ids run from 1 to Integer.MAX_VALUE - 1 (the upper bound is exclusive), never 0 or
        // negative. Uniqueness is not checked here.
        Group group = new Group(ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE), name);
        GroupManager groups = getLocalManager().getGroupManager();
        int user = getLocalManager().getUserManager().getCurrentUserId();
        change(Commands.SAVE_GROUP, () -> groups.saveGroup(group, user), new SerialisableInt(group.getId()), new SerialisableString(name));
        ArrayList<Rights> all = new ArrayList<>();
        groups.getRankRights().forEach(right -> all.add(new Rights(right, true)));
        // The owner rank gets every rank right and is created before the user is given it. Each
        // step is a separate server message, so a failure partway leaves the earlier steps in
        // place.
        saveRank(group, GroupManager.RANK_OWNER, all);
        // The display name is not known here and is passed as null.
        setUserRank(group, new User(user, userName, null), GroupManager.RANK_OWNER);
        return group;
    }

    /** Deletes the group (its owner and administrators only). */
    public void deleteGroup(Group group) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        change(Commands.DELETE_GROUP, () -> getLocalManager().getGroupManager().deleteGroup(group), new SerialisableInt(group.getId()));
    }

    /** Adds or changes a rank of the group with its rights. */
    public void saveRank(Group group, String name, ArrayList<Rights> rights) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        change(Commands.SAVE_RANK, () -> getLocalManager().getGroupManager().createRank(group, name, rights), new RightsInformation(name, group.getId(), rights));
    }

    /** Makes the user a member of the group with the rank. */
    public void setUserRank(Group group, User user, String rank) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        change(Commands.SET_GROUP_MEMBER, () -> getLocalManager().getGroupManager().setUserRank(group, user, rank), new SerialisableInt(group.getId()),
                new SerialisableInt(user.getId()), new SerialisableString(rank));
    }

    /** Removes the user from the group. */
    public void removeUserFromGroup(Group group, User user) throws NotLoggedInException, StatementNotExecutedException, NoRightException, IOException {
        // Uses the same command as setUserRank; only the rank sent differs.
        change(Commands.SET_GROUP_MEMBER, () -> getLocalManager().getGroupManager().removeUserFromGroup(group, user), new SerialisableInt(group.getId()),
                new SerialisableInt(user.getId()), new SerialisableString(""));
    }

    /**
     * Takes the rights and groups the server tells the user at login (see
     * {@link Commands#GET_RIGHTS_AND_GROUPS}) into the local database, so the rights checks there
     * give what was granted on any client.
     */
    private void storeRightsAndGroups(Message reply) throws NotLoggedInException, StatementNotExecutedException {
        // A refused reply leaves the local rights as they were, and the login goes on.
        if (!reply.wasSuccessfull()) {
            logger.warn("Rights not loaded: " + reply.getResult().getErrorMessage());
            return;
        }
        GroupManager groups = getLocalManager().getGroupManager();
        // Each datum is a row whose first value names the table. Rows of other tables are skipped,
        // and rows are applied in the order received.
        for (Serialisable datum : reply.getData()) {
            List<? extends Serialisable> row = ((SerialisableArrayList<?>) datum).getData();
            String table = text(row, 0);
            if (table.equals(ProjectRightManager.TABLENAME_PROJECTRIGHT)) {
                getLocalManager().getProjectRightManager().saveUserRights((Key) row.get(1), (RightsInformation) row.get(2));
            } else if (table.equals(GroupManager.TABLENAME_PROJECTRIGHT_GROUP)) {
                groups.saveGroupRights((Key) row.get(1), (RightsInformation) row.get(2));
            } else if (table.equals(GroupManager.TABLENAME_GROUP)) {
                // Group row: id, name, owner id, and 1 at index 4 for a group to remove. The group
                // is saved first and then deleted locally.
                Group group = new Group(number(row, 1), text(row, 2));
                groups.saveGroup(group, number(row, 3));
                if (number(row, 4) == 1) {
                    groups.deleteGroup(group);
                }
            } else if (table.equals(GroupManager.TABLENAME_GROUP_USER)) {
                // Member row: group id, user id, user name, display name, rank, and 1 at index 6
                // for a member to remove.
                Group group = new Group(number(row, 1), null);
                User user = new User(number(row, 2), text(row, 3), text(row, 4));
                if (number(row, 6) == 1) {
                    groups.removeUserFromGroup(group, user);
                } else {
                    getLocalManager().getUserManager().saveUser(user);
                    groups.setUserRank(group, user, text(row, 5));
                }
            } else if (table.equals(GroupManager.TABLENAME_GROUP_RANK)) {
                // Rank row: the ID carries the group id and the name carries the rank name, as
                // saveRank sends it.
                RightsInformation rank = (RightsInformation) row.get(1);
                groups.createRank(new Group(rank.getID(), null), rank.getName(), rank.getRights());
            }
        }
    }

    /**
     * Takes the rights and groups the server tells the user now into the local database (as at
     * login), e.g. before projects shared since then are synchronised.
     */
    public void updateRightsAndGroups() throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // Unlike at login, an unreachable server reaches the caller as NotConnectedException.
        storeRightsAndGroups(sendMessage(Commands.GET_RIGHTS_AND_GROUPS));
    }

    /**
     * The value at the index must be a SerialisableInt here (a SerialisableString in text), or a
     * ClassCastException is thrown.
     */
    private static int number(List<? extends Serialisable> row, int index) {
        return ((SerialisableInt) row.get(index)).getValue();
    }

    private static String text(List<? extends Serialisable> row, int index) {
        return ((SerialisableString) row.get(index)).getString();
    }

    /* ---------------------------------------------------------------- projects */

    @Override
    public ProjectDataSet getCurrentProject() throws NotLoadedException {
        // The flag decides, not a null check.
        if (!isProjectLoaded) {
            throw new NotLoadedException();
        }
        return loadedProject;
    }

    public boolean isProjectLoaded() {
        return isProjectLoaded;
    }

    /**
     * @return the projects of the local database the user may read
     */
    public ArrayList<ProjectDataSet> getProjects() throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        return getLocalManager().getProjectManager().getProjects();
    }

    /**
     * Loads the project (after checking the read rights) and, if asked, shows the screen that
     * follows loading.
     */
    public void loadProject(ProjectDataSet project, boolean displayScreen) throws StatementNotExecutedException, NotLoggedInException, NoRightException, NotConnectedException, IOException {
        // Checked before any state changes, so a refused project leaves the previous one loaded.
        checkReadRights(project.getProjectKey());
        loadedProject = project;
        isProjectLoaded = true;
        // Entries of the previous project must not stay loaded.
        loadedEntries.clear();
        mainFrame.updateNavigation(INavigation.Mode.STANDARD);
        EventRegistry.notifyProjectChanged(new ProjectEvent(this, project));
        if (displayScreen) {
            loadScreenAfterProjectLoad();
        }
    }

    public void loadProject(Key projectKey, boolean displayScreen) throws StatementNotExecutedException, NotLoggedInException, NoRightException, NotConnectedException, IOException, NotLoadedException {
        ProjectDataSet project = getLocalManager().getProjectManager().getProject(projectKey);
        // A key missing from the local database counts as not loaded.
        if (project == null) {
            throw new NotLoadedException();
        }
        loadProject(project, displayScreen);
    }

    /** Forgets the loaded project. */
    public void unloadProject() {
        loadedProject = null;
        isProjectLoaded = false;
        loadedEntries.clear();
        // After a logout the navigation stays in the logged-out mode.
        if (isLoggedIn()) {
            mainFrame.updateNavigation(INavigation.Mode.NO_PROJECT_LOADED);
        }
        // Sent even if no project was loaded; listeners then get a null project.
        EventRegistry.notifyProjectChanged(new ProjectEvent(this, null));
    }

    /**
     * Saves a project; a new project (without key) gets the user as owner and its new key.
     */
    public void saveProject(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, EntriesException, MissingInputException, NotConnectedException, IOException {
        // A name made only of blanks counts as missing.
        if (project.getProjectName() == null || project.getProjectName().trim().isEmpty()) {
            throw new MissingInputException();
        }
        // A new project (null key) needs no rights; an existing one needs edit rights.
        if (project.getProjectKey() != null && !hasSaveProjectRights(project)) {
            throw new NoRightException(NoRightException.Rights.NOPROJECTOWNER);
        }
        getLocalManager().getProjectManager().save(project);
        // Relies on save having given a new project its key. The loaded project is replaced by the
        // saved object so later reads see the changes.
        if (isProjectLoaded && project.getProjectKey().equals(loadedProject.getProjectKey())) {
            loadedProject = project;
        }
        EventRegistry.notifyProjectChanged(new ProjectEvent(this, project));
    }

    /** Whether the user may save (change) the existing project. */
    protected boolean hasSaveProjectRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        return hasEditRights(project.getProjectKey());
    }

    /**
     * Deletes the project in the local database; only its owner may do so.
     */
    public void deleteProject(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException {
        // Only the owner may delete, not admins or super users; a project without a key counts as
        // owned.
        if (!isProjectOwner(project)) {
            throw new NoRightException(NoRightException.Rights.NOPROJECTOWNER);
        }
        getLocalManager().getProjectManager().deleteProject(project.getProjectKey());
        if (isProjectLoaded && project.getProjectKey().equals(loadedProject.getProjectKey())) {
            // unloadProject sends the event with no project, so no second event is sent.
            unloadProject();
        } else {
            EventRegistry.notifyProjectChanged(new ProjectEvent(this, project));
        }
    }

    /**
     * Deletes the project on the server (only its owner may) and then in the local database.
     */
    public void deleteProjectGlobally(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if (!isProjectOwner(project)) {
            throw new NoRightException(NoRightException.Rights.NOPROJECTOWNER);
        }
        // Server first. Offline, the NotConnectedException propagates and nothing is deleted; a
        // refusal leaves the local project in place too.
        Message reply = sendMessage(new Message(Commands.DELETE_PROJECT_GLOBALLY, project.getProjectKey()));
        if (!reply.wasSuccessfull()) {
            throw new IOException(reply.getResult().getErrorMessage());
        }
        // Checks ownership again and then deletes locally.
        deleteProject(project);
    }

    /** The number of entries of the project (in the book's main entry table). */
    public int getNumberOfEntries(Key projectKey) throws NotLoggedInException, StatementNotExecutedException {
        return getLocalManager().getAbstractInputUnitManager().getNumberOfEntries(projectKey);
    }

    /** The names of the users that have rights on the project. */
    public ArrayList<String> getUserNamesWithRights(Key projectKey) throws NotLoggedInException, StatementNotExecutedException {
        ArrayList<String> names = new ArrayList<>();
        for (RightsInformation information : getLocalManager().getProjectRightManager().getUserRights(projectKey)) {
            names.add(information.getName());
        }
        return names;
    }

    public boolean isProjectOwner() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException {
        return isProjectOwner(getCurrentProject());
    }

    /**
     * Whether the user owns the project (a new project, not yet saved, is the user's own).
     */
    public boolean isProjectOwner(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException {
        // Short-circuit: a null key is never passed to isOwner.
        return project.getProjectKey() == null || isOwner(project.getProjectKey());
    }

    /* ---------------------------------------------------------------- project rights */

    public boolean hasReadRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        Q manager = getLocalManager();
        // Ownership, a direct user right or a right through a group each suffice; the later checks
        // run only if the earlier ones fail.
        return isOwner(project) || manager.getProjectRightManager().hasRight(project, ProjectRightManager.PROJECT_RIGHTS_READ) || manager.getGroupManager().hasRight(project, GroupManager.PROJECT_RIGHT_GROUP_READ);
    }

    public boolean hasWriteRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        Q manager = getLocalManager();
        return isOwner(project) || manager.getProjectRightManager().hasRight(project, ProjectRightManager.PROJECT_RIGHTS_WRITE) || manager.getGroupManager().hasRight(project, GroupManager.PROJECT_RIGHT_GROUP_WRITE);
    }

    public boolean hasEditRights(Key project) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        Q manager = getLocalManager();
        return isOwner(project) || manager.getProjectRightManager().hasRight(project, ProjectRightManager.PROJECT_RIGHTS_EDIT_PROJECT) || manager.getGroupManager().hasRight(project, GroupManager.PROJECT_RIGHT_GROUP_EDIT_PROJECT);
    }

    private boolean isOwner(Key project) throws NotLoggedInException, StatementNotExecutedException {
        return getLocalManager().getProjectManager().getProjectOwnerId(project) == getLocalManager().getUserManager().getCurrentUserId();
    }

    /** Rights on the loaded project. */
    public boolean hasReadRights() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        return hasReadRights(getCurrentProject().getProjectKey());
    }

    public boolean hasWriteRights() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        return hasWriteRights(getCurrentProject().getProjectKey());
    }

    public boolean hasEditRights() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        return hasEditRights(getCurrentProject().getProjectKey());
    }

    /**
     * Whether the user may change the group: as its owner or with the group's edit right.
     */
    public boolean hasEditGroupRights(int groupId) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        // Administrators may too; isAdmin is asked first and may contact the server.
        return isAdmin() || getLocalManager().getGroupManager().hasEditGroupRights(groupId);
    }

    protected void checkReadRights(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if (!hasReadRights(projectKey)) {
            throw new NoRightException();
        }
    }

    protected void checkReadRights() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        checkReadRights(getCurrentProject().getProjectKey());
    }

    protected void checkWriteRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if (!hasWriteRights(project.getProjectKey())) {
            throw new NoRightException();
        }
    }

    protected void checkEditRights(ProjectDataSet project) throws NotLoggedInException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if (!hasEditRights(project.getProjectKey())) {
            throw new NoRightException();
        }
    }

    /**
     * Whether the user may change entries of the loaded project.
     */
    public boolean canEditEntry() throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NotConnectedException, IOException {
        // Changing entries needs write rights only, not edit rights.
        return hasWriteRights();
    }

    /* ---------------------------------------------------------------- entries */

    /**
     * @return the entry last loaded for the manager, <code>null</code> if there is none
     */
    public EntryDataSet getLoadedEntry(BaseEntryManager manager) {
        return loadedEntries.get(manager);
    }

    /**
     * Loads an entry of the loaded project.
     */
    public EntryDataSet loadEntry(BaseEntryManager manager, Key entryKey) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        // Also throws NotLoadedException when no project is loaded, which the use of loadedProject
        // below depends on.
        checkReadRights();
        EntryDataSet data = new EntryDataSet(entryKey, loadedProject.getProjectKey(), databaseName, manager.getTableName());
        manager.load(data);
        loadedEntries.put(manager, data);
        return data;
    }

    /**
     * Loads an entry of the loaded project and shows it in the book's mask, editable if asked and
     * allowed.
     */
    public void loadAndDisplayEntry(BaseEntryManager manager, Key entryKey, boolean editMode) throws NotLoggedInException, NoRightException, StatementNotExecutedException, NotLoadedException, EntriesException, NotConnectedException, IOException {
        EntryModeHelper.setToSingleEntryMode();
        // a new mask starts with a new entry (unloading the manager's entry), so it is built first
        AbstractEntry entry = getEntryForManager(GeneralInputMaskMode.SINGLE, manager);
        EntryDataSet data = loadEntry(manager, entryKey);
        // canEditEntry is asked only when edit mode is wanted; without write rights the mask opens
        // read-only.
        mainFrame.displayEntryScreenInputUnit(entry, data, editMode && canEditEntry());
    }

    /**
     * Saves an entry of the loaded project with the manager of its table.
     */
    public void saveEntry(EntryDataSet entry) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        saveEntry(getLocalManager().getManager(entry.getTableName()), entry);
    }

    /**
     * Saves an entry (a new one gets its key) in the loaded project.
     */
    public void saveEntry(BaseEntryManager manager, EntryDataSet entry) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, NotConnectedException, IOException {
        if (!canEditEntry()) {
            throw new NoRightException();
        }
        // An entry without a project goes into the loaded project; an entry with another project
        // key keeps that key.
        if (entry.getProjectKey() == null) {
            entry.setProjectKey(getCurrentProject().getProjectKey());
        }
        manager.save(entry);
        // Remembered as loaded so that isValueDuplicated then leaves this entry out.
        loadedEntries.put(manager, entry);
        EventRegistry.notifyValueUpdated(manager.getTableName());
    }

    /**
     * Deletes an entry of the loaded project and its cross links, unless it is still used.
     */
    public void deleteEntry(BaseEntryManager manager, Key entryKey) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, EntryInUseException, NotConnectedException, IOException {
        if (!canEditEntry()) {
            throw new NoRightException();
        }
        // Throws before anything is deleted if the entry is still used. Cross links are removed
        // before the entry itself.
        checkUsageOfEntry(manager, entryKey);
        deleteCrossLinksOfEntry(manager, entryKey);
        manager.deleteValue(entryKey, loadedProject.getProjectKey());
        loadedEntries.remove(manager);
        EventRegistry.notifyValueUpdated(manager.getTableName());
    }

    /**
     * Whether another entry of the loaded project already has the value in the column.
     */
    public boolean isValueDuplicated(ColumnType column, String value, BaseEntryManager manager) throws NotLoggedInException, NotLoadedException, NoRightException, StatementNotExecutedException, NotConnectedException, IOException {
        checkReadRights();
        EntryDataSet loaded = loadedEntries.get(manager);
        // The loaded entry's key is excluded so an entry is not a duplicate of itself; a new entry
        // (none loaded) excludes nothing.
        return manager.isValueDuplicated(getCurrentProject().getProjectKey(), column, value, loaded == null ? null : loaded.getEntryKey());
    }

    /* ---------------------------------------------------------------- values */

    @Override
    public CodeTableHashMap getHashedCodeTableEntries(ColumnType column) throws NotLoggedInException, StatementNotExecutedException {
        return getLocalManager().getCodeTableManager().getHashedCodeTableEntries(column);
    }

    @Override
    public ArrayList<String> getInputUnitInformation(ColumnType column, Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NotLoadedException {
        return getLocalManager().getInputUnitInformation(column, projectKey);
    }

    @Override
    public CodeTableHashMap getCodeTableChildren(ColumnType column, String parentId) throws NotLoggedInException, StatementNotExecutedException {
        return getLocalManager().getCodeTableManager().getChildren(column.getConnectedTableName(), parentId);
    }

    /**
     * The ids of a value of a hierarchic code table and of all its parents, from the value up to
     * the root.
     */
    public ArrayList<String> getMultiComboBoxDataParents(String tableName, String id) throws NotLoggedInException, StatementNotExecutedException {
        ArrayList<String> ids = getLocalManager().getCodeTableManager().getParentIds(tableName, id);
        Collections.reverse(ids);
        return ids;
    }

    /**
     * The values of a value of a hierarchic code table and of all its parents, from the value up
     * to the root.
     */
    public List<String> getMultiboxComboParentDataById(String tableName, String id) throws NotLoggedInException, StatementNotExecutedException {
        CodeTableHashMap values = getLocalManager().getCodeTableManager().getHashedCodeTableEntries(tableName);
        ArrayList<String> result = new ArrayList<>();
        for (String parentId : getMultiComboBoxDataParents(tableName, id)) {
            result.add(values.get(parentId));
        }
        return result;
    }

    /**
     * No entry of the manager is loaded any more, e.g. its mask shows a new entry.
     */
    public void unloadEntry(BaseEntryManager manager) {
        loadedEntries.remove(manager);
    }

    /* ---------------------------------------------------------------- transactions */

    /**
     * Starts a transaction on the local database: the following changes are kept only by
     * {@link #commitTransaction()}; {@link #rollbackTransaction()} also loads the project that was
     * loaded at the start again.
     */
    public void startTransaction() throws NotLoggedInException, StatementNotExecutedException {
        // A second start before commit or rollback overwrites the remembered project.
        projectAtTransactionStart = isProjectLoaded ? loadedProject : null;
        try {
            // With auto-commit off, the following statements on this JDBC connection form one
            // transaction until commit or rollback.
            getLocalManager().getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new StatementNotExecutedException("START TRANSACTION", e);
        }
    }

    public void commitTransaction() throws NotLoggedInException, StatementNotExecutedException {
        Connection connection = getLocalManager().getConnection();
        try {
            connection.commit();
            // Back to auto-commit only after the commit succeeded; if commit throws, auto-commit
            // stays off.
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new StatementNotExecutedException("COMMIT", e);
        }
    }

    public void rollbackTransaction() throws NotLoggedInException, StatementNotExecutedException {
        Connection connection = getLocalManager().getConnection();
        try {
            // If rollback throws, auto-commit stays off and the project state is not restored.
            connection.rollback();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new StatementNotExecutedException("ROLLBACK", e);
        }
        // a project loaded within the transaction (e.g. created by an import) is gone again
        if (projectAtTransactionStart == null && isProjectLoaded) {
            unloadProject();
        } else if (projectAtTransactionStart != null && projectAtTransactionStart != loadedProject) {
            // Set directly, without checking read rights again or changing the screen.
            loadedProject = projectAtTransactionStart;
            isProjectLoaded = true;
            loadedEntries.clear();
            mainFrame.updateNavigation(INavigation.Mode.STANDARD);
            EventRegistry.notifyProjectChanged(new ProjectEvent(this, loadedProject));
        }
    }
}
