package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;

/**
 * The data of one project: its key, name and owner, and the rows of the project table (and of the
 * tables that belong to the project). The key of a new project is null.
 */
public class ProjectDataSet extends DataSetOld {

    /** The class id used when a project is sent to or from the server. */
    public static final int CLASS_ID = 102;

    /** The project table. */
    public static final String TABLENAME_PROJECT = "project";

    private String projectName;
    private int projectOwnerId;
    private boolean isSynchronised;

    public ProjectDataSet(Key projectKey, String databaseName, String projectName, int projectOwnerId, boolean isSynchronised) {
        super(projectKey, databaseName);
        this.projectName = projectName;
        this.projectOwnerId = projectOwnerId;
        this.isSynchronised = isSynchronised;
    }

    public ProjectDataSet(SerialisableInputInterface input) throws IOException {
        // Starts with no key or database name. The own fields are read in the order serialiseMe
        // writes them, before the parent part.
        super(null, null);
        projectName = input.readString();
        projectOwnerId = input.readInt();
        // The flag travels as an int, 1 for true; any other value reads as false.
        isSynchronised = input.readInt() == 1;
        deserialiseMe(input);
    }

    public int getProjectId() {
        // -1 for a new project, whose key is null.
        return projectKey == null ? -1 : projectKey.getID();
    }

    public int getProjectDatabaseId() {
        return projectKey == null ? -1 : projectKey.getDBID();
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getProjectOwnerId() {
        return projectOwnerId;
    }

    public boolean isSynchronised() {
        return isSynchronised;
    }

    /**
     * @return the row of the project table.
     */
    public DataRow getProjectRow() {
        return getDataRowForTable(TABLENAME_PROJECT);
    }

    @Override
    protected int getClassID() {
        return CLASS_ID;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface output) throws IOException {
        // A null name is sent as "", so it comes back as "" rather than null.
        output.writeString(projectName == null ? "" : projectName);
        output.writeInt(projectOwnerId);
        output.writeInt(isSynchronised ? 1 : 0);
        // Own fields first, parent data last; the reading constructor depends on this order.
        super.serialiseMe(output);
    }

    @Override
    public String toString() {
        return projectName;
    }
}
