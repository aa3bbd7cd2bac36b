/*
 * Adds a limited-edit-project right to the project rights handled by the base manager, and lets
 * callers check that right for the logged-in user. The constructor inserts the new column into the
 * inherited rights list at index 2, after the base constructor has filled that list, and
 * hasLimitedEditProjectRight queries the same column in the projectright table.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.ProjectRightManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.SQLException;

public class EBProjectRightManager extends ProjectRightManager {
	/**
	 * Boolean column projectright.LimitedEditProject, with ExportType NONE and a display name
	 * taken from the localised RIGHT_LIMITED_EDIT_PROJECT text.
	 */
	public final static ColumnType PROJECT_RIGHTS_LIMITED_EDIT_PROJECT = new ColumnType("projectright.LimitedEditProject", ColumnType.Type.BOOLEAN, ColumnType.ExportType.NONE).setDisplayName(Loc.get("RIGHT_LIMITED_EDIT_PROJECT"));

	public EBProjectRightManager(UserManager user, Connection connection, String databaseName) {
		super(user, connection, databaseName);
		//add right for a limited edit of a project
		rights.add(2, PROJECT_RIGHTS_LIMITED_EDIT_PROJECT);
	}
	
	/**
	 * Matches rows on the project's ID and database ID, on the current user's UID and on the
	 * deleted flag being N.
	 */
	public boolean hasLimitedEditProjectRight(Key projectKey) throws StatementNotExecutedException {
		String query = "SELECT " + PROJECT_RIGHTS_LIMITED_EDIT_PROJECT + " FROM " + "projectright" + " WHERE " + PROJECT_RIGHT_PROJECT_ID + "=" + projectKey.getID() + " AND " + PROJECT_RIGHT_PROJECT_DATABASENUMBER + "=" + projectKey.getDBID() + " AND " + "projectright.UID" + " = " + userManager.getCurrentUserId() + " AND " +  "projectright" + "." + DELETED + "='" + "N" + "' ;";
		try (xResultSet rs = executeSelect(query)) {
			// Any matching row whose flag is true grants the right; no matching row, or only false
			// flags, yields false.
			while(rs.next())
				if(rs.getBoolean(1))
					return true;
			return false;
		}
		catch(SQLException e){
			throw new StatementNotExecutedException(query, e);
		}
	}
	
}
