package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.GroupManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;

/**
 * The group rights on activities, with the additional right to edit an activity in a limited way.
 */
public class EBGroupManager extends GroupManager {

    public static final ColumnType PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT = new ColumnType(TABLENAME_PROJECTRIGHT_GROUP + ".LimitedEditProject",
            ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_LIMITED_EDIT_PROJECT"));
    /** The limited edit right as the group rights screens name it. */
    public static final ColumnType GROUP_RIGHTS_LIMITED_EDIT_PROJECT = PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT;

    public EBGroupManager(UserManager userManager, Connection connection, String databaseName) {
        super(userManager, connection, databaseName);
        // Inserted at index 2, shifting the later rights back by one; the inherited list must
        // already hold at least two rights, or this throws IndexOutOfBoundsException.
        rights.add(2, PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT);
    }

    /**
     * @return true if a group of the current user may edit the activity in the limited way.
     */
    public boolean hasLimitedEditProjectRights(Key projectKey) throws StatementNotExecutedException {
        // Whether a group of the current user holds this right is decided by the inherited
        // hasRight.
        return hasRight(projectKey, PROJECT_RIGHT_GROUP_LIMITED_EDIT_PROJECT);
    }
}
