package de.fentalia.vetmed.xbook.implementation.xbook.controller;

import de.fentalia.vetmed.xbook.api.database.manager.IBaseManager;
import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.event.EventRegistry;
import de.fentalia.vetmed.xbook.api.event.LoginListener;
import de.fentalia.vetmed.xbook.api.event.ProjectEvent;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;
import de.fentalia.vetmed.xbook.implementation.xbook.network.Message;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronises projects between the local database and the server, table by table in the order of
 * the query manager's sync tables. The server numbers the changes of each project; per project the
 * highest number received is kept (in the settings), so only newer changes are downloaded. A data set
 * changed locally and on the server since then is a {@link Conflict}: it is neither overwritten
 * nor uploaded until it is solved (nor is the number of its project advanced, so that an unsolved
 * conflict comes again). The rights the user has now are fetched first. Listeners are told the
 * properties {@link #STATUS} (a text), {@link #PROGRESS} (0-100), {@link #CONFLICTS} (the list of
 * conflicts) and {@link #FINISHED}.
 */
public class Synchroniser implements LoginListener {

    private static final Logger logger = LoggerFactory.getLogger(Synchroniser.class);
    public static final String STATUS = "status";
    public static final String PROGRESS = "progress";
    public static final String CONFLICTS = "conflicts";
    public static final String FINISHED = "finished";

    /**
     * A data set changed both locally and on the server since the last synchronisation.
     */
    public static class Conflict {
        private final ISynchronisationManager manager;
        private final DataSetOld localData;
        private final DataSetOld serverData;

        public Conflict(ISynchronisationManager manager, DataSetOld localData, DataSetOld serverData) {
            this.manager = manager;
            this.localData = localData;
            this.serverData = serverData;
        }

        public ISynchronisationManager getManager() {
            return manager;
        }

        public DataSetOld getLocalData() {
            return localData;
        }

        public DataSetOld getServerData() {
            return serverData;
        }
    }

    private final AbstractSynchronisationController<?, ?> controller;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final List<Conflict> conflicts = new CopyOnWriteArrayList<>();

    public Synchroniser(AbstractSynchronisationController<?, ?> controller) {
        this.controller = controller;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public List<Conflict> getConflicts() {
        return new ArrayList<>(conflicts);
    }

    @Override
    public void onLogin() {
    }

    /** The conflicts belong to the local database of the user who logged out. */
    @Override
    public void onLogout() {
        conflicts.clear();
        // The old value is null so the event fires even when the list was already empty.
        support.firePropertyChange(CONFLICTS, null, getConflicts());
    }

    /**
     * @return the projects on the server the user may read
     */
    public ArrayList<ProjectDataSet> getServerProjects() throws NotConnectedException, IOException, NotLoggedInException {
        ArrayList<ProjectDataSet> projects = new ArrayList<>();
        for (Serialisable datum : check(controller.sendMessage(Commands.SYNC_GET_PROJECTS))) {
            projects.add((ProjectDataSet) datum);
        }
        return projects;
    }

    /**
     * Downloads the changes of the projects from the server and uploads the local ones.
     */
    public void synchronise(List<ProjectDataSet> projects) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        // Each run finds its conflicts anew. Projects with conflicts kept their old number, so the
        // server sends those versions again.
        conflicts.clear();
        try {
            controller.updateRightsAndGroups();
            for (int i = 0; i < projects.size(); i++) {
                support.firePropertyChange(STATUS, null, controller.getProjectSynchronisationInformationString(projects.get(i)));
                Key projectKey = projects.get(i).getProjectKey();
                int before = getLastChange(projectKey);
                // Arguments are evaluated left to right, so download runs before upload. Upload
                // then skips the conflicts download found and starts from the server number
                // download returned.
                int last = upload(projectKey, getSyncManagers(true), download(projectKey));
                // with conflicts left, the next synchronisation downloads the server's versions again
                setLastChange(projectKey, conflicts.stream().anyMatch(c -> projectKey.equals(c.getLocalData().getProjectKey())) ? before : last);
                // Integer percent after each project: with 3 projects, 33, 66, 100.
                support.firePropertyChange(PROGRESS, null, (i + 1) * 100 / projects.size());
            }
        } finally {
            support.firePropertyChange(CONFLICTS, null, getConflicts());
            support.firePropertyChange(FINISHED, false, true);
            EventRegistry.notifyProjectChanged(new ProjectEvent(this, null));
        }
    }

    /**
     * Uploads the local changes of the projects, with the changes of their entries if asked; those
     * changed on the server since the last synchronisation become conflicts. Without a server the
     * changes stay marked and are uploaded by the next synchronisation.
     */
    public void update(List<ProjectDataSet> projects, boolean withEntries) throws NotLoggedInException, StatementNotExecutedException {
        try {
            for (ProjectDataSet project : projects) {
                Key projectKey = project.getProjectKey();
                // Starts from the stored number. Conflicts found here are added to those already
                // kept, not cleared.
                setLastChange(projectKey, upload(projectKey, getSyncManagers(withEntries), getLastChange(projectKey)));
            }
        } catch (NotConnectedException | IOException e) {
            logger.warn("Not updated on the server: " + e.getMessage());
        }
    }

    /**
     * Uploads the solved version of a conflict and stores it locally.
     */
    public void solveConflict(ISynchronisationManager manager, DataSetOld solved) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        ArrayList<DataSetOld> data = new ArrayList<>();
        data.add(solved);
        // -1 makes the server store the set regardless. The returned number is ignored, so the
        // project's last change is not advanced here.
        sendUpload(manager, solved.getProjectKey(), data, -1);
        manager.saveFromServer(solved);
        // A conflict is identified by manager instance plus entry or project key, the same test as
        // isInConflict.
        conflicts.removeIf(c -> c.getManager() == manager && Objects.equals(keyOf(c.getLocalData()), keyOf(solved)));
        support.firePropertyChange(CONFLICTS, null, getConflicts());
    }

    /**
     * Downloads and stores the server's changes of the project newer than the last one received.
     *
     * @return the server's number of the last change before the download
     */
    private int download(Key projectKey) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        int last = getLastChange(projectKey);
        int serverLast = -1;
        for (ISynchronisationManager manager : getSyncManagers(true)) {
            Message message = new Message(Commands.SYNC_DOWNLOAD, projectKey);
            message.addData(new SerialisableString(manager.getTableName()));
            message.addData(new SerialisableInt(last));
            ArrayList<Serialisable> data = check(controller.sendMessage(message));
            // Element 0 of each reply is the server's last change number, and only the first
            // table's is kept. The rest of the reply are changed data sets.
            if (serverLast < 0) {
                serverLast = ((SerialisableInt) data.get(0)).getValue();
            }
            for (Serialisable datum : data.subList(1, data.size())) {
                DataSetOld serverData = (DataSetOld) datum;
                DataSetOld localData = manager.getUnsynchronisedEntry(serverData);
                // When there is no unsynchronised local version, or it holds the same rows, the
                // server's version is stored. Otherwise the local one is kept and a conflict is
                // recorded.
                if (localData != null && !sameContent(localData, serverData)) {
                    conflicts.add(new Conflict(manager, localData, serverData));
                } else {
                    manager.saveFromServer(serverData);
                }
            }
        }
        // The number never moves backwards: with last 10 and a server reply of 7 the result stays
        // 10. With no managers, last is returned unchanged.
        return Math.max(serverLast, last);
    }

    /**
     * Uploads the local changes of the project (except those in conflict) and marks them
     * synchronised.
     *
     * @param last the server's number of the last change this database knows
     * @return that number after the upload (advanced if no one else changed the server meanwhile)
     */
    private int upload(Key projectKey, List<ISynchronisationManager> managers, int last) throws NotLoggedInException, StatementNotExecutedException, NotConnectedException, IOException {
        for (ISynchronisationManager manager : managers) {
            ArrayList<DataSetOld> changed = new ArrayList<>(manager.getUnsynchronisedEntries(projectKey));
            // Sets already in conflict are neither uploaded nor marked. If all are skipped,
            // nothing is sent for this table.
            changed.removeIf(d -> isInConflict(manager, d));
            if (changed.isEmpty()) {
                continue;
            }
            last = sendUpload(manager, projectKey, changed, last);
            for (DataSetOld data : changed) {
                // Checked again because sendUpload may have turned some of these into conflicts;
                // those stay unsynchronised.
                if (!isInConflict(manager, data)) {
                    manager.setSynchronised(data);
                }
            }
        }
        return last;
    }

    private boolean isInConflict(ISynchronisationManager manager, DataSetOld data) {
        return conflicts.stream().anyMatch(c -> c.getManager() == manager && Objects.equals(keyOf(c.getLocalData()), keyOf(data)));
    }

    /**
     * Uploads the data sets; those the server reports changed there after the last change this
     * database knows (-1: stored regardless) become conflicts.
     *
     * @return the number of the last change this database knows after the upload
     */
    private int sendUpload(ISynchronisationManager manager, Key projectKey, List<DataSetOld> data, int last) throws NotLoggedInException, NotConnectedException, IOException {
        Message message = new Message(Commands.SYNC_UPLOAD, projectKey);
        message.addData(new SerialisableString(manager.getTableName()));
        message.addData(new SerialisableInt(last));
        for (DataSetOld datum : data) {
            message.addData(datum);
        }
        // reply: the server's number of the last change before and after storing the upload, then its versions in conflict
        ArrayList<Serialisable> reply = check(controller.sendMessage(message));
        for (Serialisable datum : reply.subList(2, reply.size())) {
            DataSetOld serverData = (DataSetOld) datum;
            // Only local sets sent in this upload with the same key become conflicts. A server
            // version matching none of them is dropped.
            data.stream().filter(d -> Objects.equals(keyOf(d), keyOf(serverData))).findFirst()
                    .ifPresent(local -> conflicts.add(new Conflict(manager, local, serverData)));
        }
        int before = ((SerialisableInt) reply.get(0)).getValue();
        // Advance only if nobody changed the server between our last known number and this upload,
        // and nothing conflicted. For example, last 10, before 10 and after 12 gives 12. Before 11
        // keeps 10, so the next download fetches change 11.
        return before == last && reply.size() == 2 ? ((SerialisableInt) reply.get(1)).getValue() : last;
    }

    private ArrayList<ISynchronisationManager> getSyncManagers(boolean withEntries) throws NotLoggedInException {
        ArrayList<ISynchronisationManager> managers = new ArrayList<>();
        for (IBaseManager manager : controller.getLocalManager().getSyncTables()) {
            if (manager instanceof ISynchronisationManager) {
                managers.add((ISynchronisationManager) manager);
                if (!withEntries) {
                    break; // the project table comes first
                }
            }
        }
        return managers;
    }

    /**
     * @return true if both hold the same rows, whether they are synchronised aside.
     */
    private static boolean sameContent(DataSetOld local, DataSetOld server) {
        return rows(local).equals(rows(server));
    }

    private static List<String> rows(DataSetOld data) {
        ArrayList<String> rows = new ArrayList<>();
        for (DataTableOld table : data.getTablesList()) {
            for (DataRow row : table) {
                TreeMap<String, String> values = new TreeMap<>();
                // Database prefixes are stripped and null is stored as "", so null and empty
                // values compare equal. The TreeMap orders the columns.
                row.forEach((column, value) -> values.put(ColumnHelper.removeDatabaseName(column), value == null ? "" : value));
                // The message number is left out so it cannot make otherwise equal rows differ.
                values.remove(IBaseManager.MESSAGE_NUMBER.getColumnName());
                rows.add(table.getTableName() + values);
            }
        }
        // Sorted so neither table order nor row order matters. A row reads like table{a=1, b=}.
        Collections.sort(rows);
        return rows;
    }

    private static Key keyOf(DataSetOld data) {
        // Entries are matched by entry key, project data sets by project key.
        return data instanceof EntryDataSet ? ((EntryDataSet) data).getEntryKey() : data.getProjectKey();
    }

    private static ArrayList<Serialisable> check(Message reply) throws IOException {
        if (!reply.wasSuccessfull()) {
            throw new IOException(reply.getResult().getErrorMessage());
        }
        return reply.getData();
    }

    private String settingsKey(Key projectKey) {
        // Kept per database name and per project ID and DBID, for example sync.<db>.5_2 for ID 5
        // and DBID 2.
        return "sync." + controller.getDbName() + "." + projectKey.getID() + "_" + projectKey.getDBID();
    }

    private int getLastChange(Key projectKey) {
        // A negative stored number reads as 0, so -1, which the server takes as "store
        // regardless", is never sent from a stored value.
        return Math.max(0, XBookConfiguration.getInt(settingsKey(projectKey)));
    }

    private void setLastChange(Key projectKey, int last) {
        XBookConfiguration.setProperty(settingsKey(projectKey), String.valueOf(last));
    }
}
