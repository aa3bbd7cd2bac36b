/*
 * Maps the excavation project table: it declares the extra column types, registers them with the
 * inherited table manager, and answers per-project questions by building SQL strings that run
 * through executeSelect. Each single-project check reads one flag column for a project's id and
 * database number and treats the value 1 as true. A batch variant returns a map for many keys.
 * Admins and super users get wider visibility because the inherited right query is replaced for
 * them. Activity-number lookups go either to the server search through the controller or to the
 * local table, and the controller is the only instance state this class adds.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class manages the project table.
 */
public final class EBProjectManager extends AbstractProjectManager {
	/**
	 * Max length of the projectname.
	 */
	public static final ColumnType PROJECT_PROJECTNAME = AbstractProjectManager.PROJECT_PROJECTNAME.setMaxInputLength(150);
	/**
	 * Schluesselnummer.
	 */
	public static final ColumnType ACTIVITY_NUMBER = new ColumnType("project.ActivityNumber", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("ACTIVITY_NUMBER")).setMaxInputLength(100).setMandatory(true); // Schlüsselnummer
	/**
	 * Kurztitel.
	 */
	public static final ColumnType SHORT_TITLE = new ColumnType("project.ShortTitle", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("SHORT_TITLE")).setMaxInputLength(50).setMandatory(true);
	/**
	 * Firma.
	 */
	public static final ColumnType COMPANY_NAME = new ColumnType("project.CompanyName", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("COMPANY_NAME")).setMaxInputLength(50).setMandatory(true);
	/**
	 * Grabungsbeginn.
	 */
	public static final ColumnType EXCAVATION_START = new ColumnType("project.ExcavationStart", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("EXCAVATION_START")).setDisplayNameGeneral(Loc.get("EXCAVATION_DATE"));
	/**
	 * Grabungsende.
	 */
	public static final ColumnType EXCAVATION_END = new ColumnType("project.ExcavationEnd", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("EXCAVATION_END")).setDisplayNameGeneral(Loc.get("EXCAVATION_DATE"));
	/**
	 * Grabungserlaubnisbehörde.
	 */
	public static final ColumnType EXCAVATION_PERMISSION_AUTHORITY = new ColumnType("project.ExcavationPermissionAuthority", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("EXCAVATION_PERMISSION_AUTHORITY")).setMaxInputLength(100);
	/**
	 * Grabungserlaubnis Aktenzeichen.
	 */
	public static final ColumnType EXCAVATION_PERMISSION_REFERENCE_NUMBER = new ColumnType("project.ExcavationPermissionReferenceNumber", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("EXCAVATION_PERMISSION_REFERENCE_NUMBER")).setMaxInputLength(50);
	/**
	 * Grabungserlaubnis Datum.
	 */
	public static final ColumnType EXCAVATION_PERMISSION_DATE = new ColumnType("project.ExcavationPermissionDate", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("EXCAVATION_PERMISSION_DATE"));
	/**
	 * Comment.
	 */
	public static final ColumnType COMMENT = new ColumnType("project.Comment", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENT"));
	/**
	 * Completeness checked by.
	 */
	public static final ColumnType COMPLETENESS_CHECKED_BY = new ColumnType("project.CompletenessCheckedBy", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("COMPLETENESS_CHECKED_BY")).setMaxInputLength(100);
	/**
	 * Scientific excavation manager.
	 */
	public static final ColumnType SCIENTIFIC_EXCAVATION_MANAGER = new ColumnType("project.ScientificExcavationManager", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("SCIENTIFIC_EXCAVATION_MANAGER")).setMaxInputLength(100);
	/**
	 * Technical excavation technician.
	 */
	public static final ColumnType TECHNICAL_EXCAVATION_TECHNICIAN = new ColumnType("project.TechnicalExcavationTechnician", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("TECHNICAL_EXCAVATION_TECHNICIAN")).setMaxInputLength(100);
	/**
	 * Initiator.
	 */
	public static final ColumnType INITIATOR = new ColumnType("project.Initiator", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("INITIATOR")).setMaxInputLength(100);
	/**
	 * No interest in publication.
	 */
	public static final ColumnType NO_INTEREST_PUBLICATION = new ColumnType("project.NoInterestPublication", ColumnType.Type.BOOLEAN, ColumnType.ExportType.ALL).setDisplayName(Loc.get("NO_INTEREST_PUBLICATION"));
	/**
	 * If the project is finalised.
	 */
	public static final ColumnType FINALISED = new ColumnType("project.Finalised", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FINALISED"));
	/**
	 * If the project is approved.
	 */
	public static final ColumnType APPROVED = new ColumnType("project.Approved", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("APPROVED"));
	/**
	 * If the import from FIS is completed.
	 */
	public static final ColumnType FIS_IMPORT_COMPLETED = new ColumnType("project.FISImportCompleted", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FIS_IMPORT_COMPLETED"));
	/**
	 * The database controller.
	 */
	private final EBController controller;

	/**
	 * Create the table manager for projects.
	 *
	 * @param connection    The database connection.
	 * @param userManager   The user manager.
	 * @param databaseNumber The number to identify the database in the system.
	 * @param databaseName   The name of the database.
	 * @param controller    The database controller.
	 * @param manager       The list of all table managers in this database, needed to get
	 *                      information of other tables.
	 */
	public EBProjectManager(Connection connection, UserManager userManager, int databaseNumber, String databaseName, EBController controller, AbstractExtendedProjectEntryManager... manager) {
		// The table is named "project", and the extra managers are handed to the superclass before
		// any column is registered.
		super("project", Loc.get("PROJECT"), databaseNumber, connection, databaseName, userManager, manager);

		// Kept for the rights check in getRightQuery and for server searches by activity number.
		this.controller = controller;

		// The columns are added to dataColumns in the order of these lines, so the list order
		// follows this sequence.
		this.dataColumns.add(ACTIVITY_NUMBER);
		this.dataColumns.add(SHORT_TITLE);
		this.dataColumns.add(COMPANY_NAME);
		this.dataColumns.add(EXCAVATION_START);
		this.dataColumns.add(EXCAVATION_END);
		this.dataColumns.add(EXCAVATION_PERMISSION_AUTHORITY);
		this.dataColumns.add(EXCAVATION_PERMISSION_REFERENCE_NUMBER);
		this.dataColumns.add(EXCAVATION_PERMISSION_DATE);
		this.dataColumns.add(COMPLETENESS_CHECKED_BY);
		this.dataColumns.add(SCIENTIFIC_EXCAVATION_MANAGER);
		this.dataColumns.add(TECHNICAL_EXCAVATION_TECHNICIAN);
		this.dataColumns.add(INITIATOR);
		this.dataColumns.add(NO_INTEREST_PUBLICATION);
		this.dataColumns.add(COMMENT);
		this.dataColumns.add(FINALISED);
		this.dataColumns.add(APPROVED);
		this.dataColumns.add(FIS_IMPORT_COMPLETED);
		// The imported flag is taken from EBAbstractBaseEntryManager instead of being declared in
		// this class, and it is the last column in the list.
		this.dataColumns.add(EBAbstractBaseEntryManager.IMPORTED);
	}

	@Override
	protected ProjectDataSet getEmptyProject(int id, int dbNumber, xResultSet rs) throws SQLException {
		// Reads the name and owner from the row rs currently points at, so the caller must already
		// have moved rs onto a row with next(). The key pairs the given id with the given database
		// number, and the final argument is always false here.
		return new ProjectDataSet(new Key(id, dbNumber), this.databaseName, rs.getString(PROJECT_PROJECTNAME), rs.getInt(PROJECT_PROJECTOWNER), false);
	}

	@Override
	public String toString(DataSetOld dataSet) {
		// Builds the label "activity number (project name), company", for example "A-7 (Hill
		// site), Dig Ltd". The title part comes from PROJECT_PROJECTNAME, not SHORT_TITLE.
		DataTableOld tableProject = dataSet.getOrCreateDataTable("project");
		String activityNumber = "";
		String shortTitle = "";
		String company = "";
		// With several rows the loop keeps the values of the last one; with no rows the strings
		// stay empty and the result is " (), ".
		for (DataRow d : tableProject) {
			activityNumber = d.get(ACTIVITY_NUMBER);
			shortTitle = d.get(PROJECT_PROJECTNAME);
			company = d.get(COMPANY_NAME);
		}
		return activityNumber + " (" + shortTitle + "), " + company;
	}

	public boolean isProjectFinalised(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
		// A null project is rejected before any query is built.
		if (loadedProject == null)
			throw new NotLoadedException();

		String query = "SELECT " + FINALISED + " FROM " + "project" + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId() + " AND "
				+ PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
		try (xResultSet rs = executeSelect(query)) {
			// The loop returns on its first row, so at most one row is read. Falling through to
			// the final return means no row matched, and that counts as not finalised.
			while (rs.next())
				return rs.getInt(FINALISED) == 1;
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return false;
	}

	/**
	 * Follows the same pattern as isProjectFinalised but reads the approved column: a stored 1
	 * gives true, and 0 or a missing row gives false.
	 */
	public boolean isProjectApproved(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
		if (loadedProject == null)
			throw new NotLoadedException();

		String query = "SELECT " + APPROVED + " FROM " + "project" + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId() + " AND "
				+ PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
		try (xResultSet rs = executeSelect(query)) {
			while (rs.next())
				return rs.getInt(APPROVED) == 1;
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return false;
	}

	/**
	 * Returns one entry for each project row matched by the key filter from getProjectKeyQuery,
	 * mapping the row's key to whether the given column holds 1. Keys without a row are absent
	 * from the map rather than mapped to false, so looking one up yields null.
	 */
	public HashMap<Key, Boolean> checkBooleanForProject(Collection<Key> projectKeys, ColumnType columnType) throws NotLoadedException, StatementNotExecutedException {
		HashMap<Key, Boolean> approved = new HashMap<>();

		String query = "SELECT " + columnType + "," + PROJECT_ID + "," + PROJECT_DATABASE_ID
				+ " FROM " + "project" + " WHERE " + getProjectKeyQuery(projectKeys, PROJECT_ID, PROJECT_DATABASE_ID);
		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				// The key is rebuilt from each row's PROJECT_ID and PROJECT_DATABASE_ID, so row
				// order does not matter; if two rows share a key, the later row overwrites the
				// earlier one.
				Key key = new Key(rs.getInt(PROJECT_ID), rs.getInt(PROJECT_DATABASE_ID));
				approved.put(key, rs.getInt(columnType) == 1);
			}
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return approved;
	}

	/**
	 * Follows the same pattern for the FIS import flag, so a project without a row counts as not
	 * completed.
	 */
	public boolean isImportCompleted(ProjectDataSet loadedProject) throws NotLoadedException, StatementNotExecutedException {
		if (loadedProject == null)
			throw new NotLoadedException();

		String query = "SELECT " + FIS_IMPORT_COMPLETED + " FROM " + "project" + " WHERE " + PROJECT_ID_PROJECT + "=" + loadedProject.getProjectId() + " AND "
				+ PROJECT_DATABASENUMBER + "=" + loadedProject.getProjectDatabaseId();
		try (xResultSet rs = executeSelect(query)) {
			while (rs.next())
				return rs.getInt(FIS_IMPORT_COMPLETED) == 1;
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return false;
	}

	public boolean hasColumnValue(Key projectKey, ColumnType columnType) throws StatementNotExecutedException {
		// has a value if it differs from the column's default value
		String query = "SELECT " + columnType + " FROM " + "project" + " WHERE " + PROJECT_ID + "=" + projectKey.getID() + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID();
		// Compares the stored value, read as a string, with the column's default value. For
		// example, with a default of "0" a stored "0" gives false and "5" gives true; a missing
		// row also gives false.
		try (xResultSet resultSet = executeSelect(query)) {
			while (resultSet.next())
				return !columnType.getDefaultValue().equals(resultSet.getString(columnType));
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return false;
	}

	/**
	 * Runs the same check as the two-argument overload but against the given table name, so that
	 * table must have the project id and database id columns used in the WHERE clause.
	 */
	public boolean hasColumnValue(Key projectKey, String tablename, ColumnType columnType) throws StatementNotExecutedException {
		// has a value if it differs from the column's default value
		String query = "SELECT " + columnType + " FROM " + tablename + " WHERE " + PROJECT_ID + "=" + projectKey.getID() + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID();
		try (xResultSet resultSet = executeSelect(query)) {
			while (resultSet.next())
				return !columnType.getDefaultValue().equals(resultSet.getString(columnType));
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		return false;
	}

	@Override
	protected String getRightQuery() throws StatementNotExecutedException, NotConnectedException, IOException, NotLoggedInException {
		// Admins and super users get the fragment " 1 ", a condition that holds for every row, so
		// nothing is filtered for them; every other user keeps the inherited restriction.
		if (this.controller.isAdmin() || this.controller.isSuperUser())
			return " 1 "; // you may see everything
		return super.getRightQuery();
	}

	public boolean activityNumberExistsGlobally(String activityNumber) throws NotConnectedException, IOException, NotLoggedInException {
		// Returns true when the server search finds at least one project with this activity
		// number; exceptions from the search pass through unchanged.
		List<ProjectDataSet> projectsResults = this.getGlobalProjectsByActivityNumber(activityNumber);
		return !projectsResults.isEmpty();
	}

	public List<ProjectDataSet> getGlobalProjectsByActivityNumber(String activityNumber) throws NotConnectedException, IOException, NotLoggedInException {
		// Builds a search request keyed by the table name "project" with one criterion, an
		// equality match on the activity number. The controller's server search answers it, and
		// its list is returned as is.
		HashMap<SerialisableString, SerialisableArrayList<SearchData>> mapping = new HashMap<>();
		SerialisableString tableName = new SerialisableString("project");
		SerialisableArrayList<SearchData> abstractProjectSearchRows = new SerialisableArrayList<>();
		mapping.put(tableName, abstractProjectSearchRows);
		abstractProjectSearchRows
				.add(new SearchData(EBProjectManager.ACTIVITY_NUMBER, SearchData.SearchType.ANY, SearchData.DataType.EQUAL, new ArrayList<>(Collections.singletonList(activityNumber))));
		return this.controller.getServerProjectSearchResult(mapping);
	}

	public Key getProjectKeyByActivityNumber(String activityNumber) throws NotLoadedException, StatementNotExecutedException {
		// quotes are doubled so the value cannot end the SQL string literal
		String query = "SELECT " + PROJECT_ID_PROJECT + ", " + PROJECT_DATABASENUMBER + " FROM " + "project" + " WHERE "
				+ ACTIVITY_NUMBER + " = '" + String.valueOf(activityNumber).replace("'", "''") + "' AND " + PROJECT_DELETED + " = '" + "N" + "'";
		try (xResultSet rs = executeSelect(query)) {
			// If several projects match, only the first row the database returns is used.
			while (rs.next())
				return new Key(rs.getString(PROJECT_ID_PROJECT), rs.getString(PROJECT_DATABASENUMBER));
		} catch (SQLException sqle) {
			throw new StatementNotExecutedException(query, sqle);
		}
		// When no row matches, NotLoadedException is thrown instead of returning null, so callers
		// must treat it as "not found".
		throw new NotLoadedException();
	}
}
