/*
 * Adds to the base user manager a check of the SuperUser flag for the currently logged-in user.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EBUserManager extends UserManager{

	/**
	 * The SuperUser column, qualified with the user table name.
	 */
	String SUPER_USER = TABLENAME_USER + "." + "SuperUser";

	public EBUserManager(Connection connection, String databaseName) {
		super(connection, databaseName);

	}
	
	public boolean isUserSuperUser() throws StatementNotExecutedException{
		String query = "SELECT " + SUPER_USER + " FROM " + TABLENAME_USER + " WHERE " + USER_UID + "='" + getCurrentUserId() + "' AND " + DELETED + "='" + "N" + "';";
		try {
			ResultSet rs = executeSelect(query);
			// Reads only the first row; when no matching non-deleted user row exists, the result
			// is false rather than an exception.
			return rs.next() && rs.getBoolean(1);
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
	}

}
