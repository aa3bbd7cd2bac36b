/*
 * Manages the feature table of an input unit. It declares the feature's column types, registers
 * them with the base manager, and builds the SQL for lookups, export columns, record scrolling,
 * conflict lines and plausibility checks. The constructor stores itself in a static field that
 * getInstance returns, so static callers reach whichever manager was built last. Many queries read
 * the linked ACPP's AREA, CUT, PLANUM and PROFILE through correlated subqueries, and
 * EBACPPManager.getACPPString joins those four values into one display string. Most queries filter
 * on the project's ID and database ID and on the deleted flag 'N'.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.datatype.EBInterstratigraphyData;
import de.fentalia.vetmed.excabook.datatype.FeatureACCPEntry;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBKeyBriefDescription;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.IDefaultSectionAssignments;
import de.fentalia.vetmed.xbook.api.database.manager.IStandardInputUnitColumnTypes;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType.ExportType;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType.Type;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLine;
import de.fentalia.vetmed.xbook.api.framework.swing.component.SolveConflictLineGroup;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.LanguageManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EBFeatureManager extends AbstractInputUnitManager implements IStandardInputUnitColumnTypes, IScrollableManager {
	/**
	 * Used only in loadNextOrPreviousEntry, for the debug note about identifier columns that are
	 * not plain values.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EBFeatureManager.class);

	/**
	 * Shown in listings. It is the default sort column for scrolling, the only column shown in
	 * conflict views, and the value the duplicate and brief-description checks compare.
	 */
	public static ColumnType FEATURE_NUMBER = new ColumnType("inputunit.FeatureNumber", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("FEATURE_NUMBER")).setMandatory(true).setForListing(true).setPriority(1989);
	/**
	 * Stored as a value linked to the brief_description table. The brief-description checks
	 * compare it between features that share a feature number.
	 */
	public static ColumnType BRIEF_DESCRIPTION = new ColumnType("inputunit.BriefDescription", Type.VALUE, ExportType.GENERAL).setConnectedTableName("brief_description").setDisplayName(Loc.get("BRIEF_DESCRIPTION")).setPriority(1995).setMandatory(true);
	/**
	 * ID half of the linked ACPP row's key; ACPP_DATABASE_NUMBER is the other half. Its additional
	 * columns carry the ACPP's external area, cut, planum and profile values.
	 */
	public static ColumnType ACPP_ID = new ColumnType("inputunit.ACPPID", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("ACPP")).setMandatory(true).setHiddenInListing(true).setPriority(1997).setAdditionalColumns(EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN, EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN);
	/**
	 * Database-number half of the ACPP key. It is not exported and is assigned to the no-display
	 * section, so it only travels alongside ACPP_ID.
	 */
	public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType("inputunit.ACPPDatabaseNumber", Type.VALUE, ExportType.NONE).setDisplayName(Loc.get("ACPP_DATABASE_NUMBER")).setPriority(2000).setSectionProperty(IDefaultSectionAssignments.SECTION_NO_DISPLAY);
	public static ColumnType DESCRIPTION = new ColumnType("inputunit.Description", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("DESCRIPTION")).setMandatory(true).setPriority(2000);
	public static final ColumnType INTERPRETATION = new ColumnType("inputunit.Interpretation", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("INTERPRETATION")).setPriority(2007);
	public static ColumnType COMMENTS = new ColumnType("inputunit.Comments", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(2010);
	public static ColumnType NN_UP = new ColumnType("inputunit.NN_Up", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("NN_UP")).setPriority(2015);
	public static ColumnType NN_DOWN = new ColumnType("inputunit.NN_Down", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("NN_DOWN")).setPriority(2020);
	public static ColumnType LENGTH = new ColumnType("inputunit.Length", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("LENGTH")).setPriority(2030);
	public static ColumnType WIDTH = new ColumnType("inputunit.Width", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("WIDTH")).setPriority(2040);
	public static ColumnType DEPTH = new ColumnType("inputunit.Depth", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("DEPTH")).setPriority(2050);
	public static ColumnType DIAMETER = new ColumnType("inputunit.Diameter", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("DIAMETER")).setPriority(2060);
	public static final ColumnType PRELIMINARY_DATATION = new ColumnType("inputunit.PreliminaryDatation", Type.VALUE, ExportType.GENERAL).setIsSort(true).setConnectedTableName("preliminary_datation").setDisplayName(Loc.get("PRELIMINARY_DATATION")).setPriority(2070);
	public static final ColumnType DATATION_REASON = new ColumnType("inputunit.DatationReason", Type.VALUE, ExportType.GENERAL).setConnectedTableName("datation_reason").setDisplayName(Loc.get("DATATION_REASON")).setPriority(2080);

	/**
	 * ID half of the location description key, labelled with the land parcel number. The
	 * additional columns bring in the land parcel and location ID from
	 * EBLocationDescriptionManager.
	 */
	public static ColumnType LOCATION_DESCRIPTION_ID = new ColumnType("inputunit.LocationDescriptionID", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("LAND_PARCEL_NUMBER")).setAdditionalColumns(EBLocationDescriptionManager.LAND_PARCEL_EXTERN, EBLocationDescriptionManager.LOCATION_EXTERN_ID).setMandatory(true).setHiddenInListing(true);
	/**
	 * Database-number half of the location description key. Like ACPP_DATABASE_NUMBER, it is
	 * neither exported nor displayed.
	 */
	public static ColumnType LOCATION_DESCRIPTION_DATABASE_NUMBER = new ColumnType("inputunit.LocationDescriptionDatabaseNumber", Type.VALUE, ExportType.NONE).setDisplayName(Loc.get("LOCATION_DESCRIPTION_DATABASENUMBER")).setSectionProperty(IDefaultSectionAssignments.SECTION_NO_DISPLAY);

	/**
	 * Mandatory column. The constructor adds it to the column list in place of the input unit's
	 * user ID column.
	 */
	public static final ColumnType PERSON_IN_CHARGE = new ColumnType("inputunit.PersonInCharge", Type.VALUE, ExportType.GENERAL).setDisplayName(Loc.get("PERSON_IN_CHARGE")).setMandatory(true).setPriority(3200);
	/**
	 * continueForCustomValue and checkForMissingDateValues both treat the zero date '0000-00-00'
	 * as no date.
	 */
	public static ColumnType DATE = new ColumnType("inputunit.Date", Type.DATE, ExportType.GENERAL).setDisplayName(Loc.get("DATE")).setMandatory(true).setPriority(3210);
	public static final ColumnType PRINTING_APPROVAL = new ColumnType("inputunit.CheckedPrintingApproval", Type.BOOLEAN, ExportType.GENERAL).setDisplayName(Loc.get("CHECK_PRINT_APPROVAL")).setPriority(3220);

	/**
	 * The most characters a spreadsheet cell holds, so the longest text the Excel export keeps whole.
	 */
	public static final int MAX_EXPORTABLE_TEXT_LENGTH = 32767;

	/**
	 * Written by every constructor call and read by getInstance. It is null until the first
	 * manager is built, and each later construction replaces it.
	 */
	private static EBFeatureManager INSTANCE;

	/**
	 * Hands the display name from Loc and the connection settings to the base manager, then
	 * adjusts the inherited column list for features.
	 */
	public EBFeatureManager(int dbNumber, Connection libConnection, String libDatabaseName, UserManager user, LanguageManager language, AbstractSynchronisationManager... syncManager) {
		super(Loc.get("FEATURE_DESCRIPTION"), dbNumber, libConnection, libDatabaseName, user, language, syncManager);
		// Assigned before the columns are adjusted, so getInstance already returns this manager
		// while the constructor is still running.
		INSTANCE = this;
		// Takes the input unit's user ID column out of the columns this manager handles;
		// getUserInformation returns null to match.
		dataColumns.remove(USER_ID_INPUTUNIT);
		dataColumns.add(PERSON_IN_CHARGE);
		dataColumns.add(COMMENTS);
		dataColumns.add(DATE);
		dataColumns.add(DEPTH);
		dataColumns.add(DESCRIPTION);
		dataColumns.add(BRIEF_DESCRIPTION);
		dataColumns.add(DIAMETER);
		dataColumns.add(FEATURE_NUMBER);
		dataColumns.add(ACPP_ID);
		dataColumns.add(ACPP_DATABASE_NUMBER);
		dataColumns.add(LENGTH);
		dataColumns.add(LOCATION_DESCRIPTION_ID);
		dataColumns.add(LOCATION_DESCRIPTION_DATABASE_NUMBER);
		dataColumns.add(NN_UP);
		dataColumns.add(NN_DOWN);
		dataColumns.add(WIDTH);
		dataColumns.add(PRINTING_APPROVAL);
		dataColumns.add(INTERPRETATION);
		dataColumns.add(PRELIMINARY_DATATION);
		dataColumns.add(DATATION_REASON);
		dataColumns.add(EBAbstractBaseEntryManager.IMPORTED);
	}

	/**
	 * Lists the two link key pairs, ACPP and location description. getSpecialLinesForEntry builds
	 * conflict lines for these pairs that show readable location strings.
	 */
	@Override
	protected List<ColumnType> getSepcialColumnsForConflict() {
		ArrayList<ColumnType> types = new ArrayList<>();
		types.add(ACPP_ID);
		types.add(ACPP_DATABASE_NUMBER);
		types.add(LOCATION_DESCRIPTION_ID);
		types.add(LOCATION_DESCRIPTION_DATABASE_NUMBER);
		return types;
	}

	/**
	 * Adds up to two conflict lines, one for the ACPP link and one for the location description
	 * link. Each line holds the ID and database number together in one map per side, so both
	 * columns of a link sit on one line. Next to the maps, it shows the location string looked up
	 * for that side.
	 */
	@Override
	protected void getSpecialLinesForEntry(DataRow localAll, DataRow serverAll, SolveConflictLineGroup lineGroup) {
		String localAcppID = localAll.get(ACPP_ID);
		String localAcppDB = localAll.get(ACPP_DATABASE_NUMBER);
		String globalAcppID = serverAll.get(ACPP_ID);
		String globalAcppDB = serverAll.get(ACPP_DATABASE_NUMBER);
		HashMap<ColumnType, String> localValues = new HashMap<>();
		localValues.put(ACPP_ID, localAcppID);
		localValues.put(ACPP_DATABASE_NUMBER, localAcppDB);
		HashMap<ColumnType, String> globalValues = new HashMap<>();
		globalValues.put(ACPP_ID, globalAcppID);
		globalValues.put(ACPP_DATABASE_NUMBER, globalAcppDB);
		// A line is built only when both sides hold both halves of the ACPP key. If any of the
		// four values is null, no ACPP line is added.
		if (localAcppID != null && localAcppDB != null && globalAcppID != null && globalAcppDB != null) {
			// Both lookups use the local row's project, read from the table-qualified project ID
			// and project database ID.
			Key projectKey = new Key(localAll.get(tableName + "." + PROJECT_ID), localAll.get(tableName + "." + PROJECT_DATABASE_ID));
			try {
				String localString = EBACPPManager.getInstance().getLocationInformation(localAcppID, localAcppDB, projectKey);
				String globalString = EBACPPManager.getInstance().getLocationInformation(globalAcppID, globalAcppDB, projectKey);
				SolveConflictLine line = new SolveConflictLine(localValues, localString, globalValues, globalString, ACPP_ID.getDisplayName(), tableName);
				lineGroup.add(line);
			} catch (StatementNotExecutedException e) {
				e.printStackTrace();
			}
		}

		// <Location description ID>
		String locationDescriptionID = localAll.get(LOCATION_DESCRIPTION_ID);
		String localLocationDescriptionDB = localAll.get(LOCATION_DESCRIPTION_DATABASE_NUMBER);
		String globalLocationDescriptionID = serverAll.get(LOCATION_DESCRIPTION_ID);
		String globalLocationDescriptionDB = serverAll.get(LOCATION_DESCRIPTION_DATABASE_NUMBER);
		HashMap<ColumnType, String> localValuesLocationDescription = new HashMap<>();
		localValuesLocationDescription.put(LOCATION_DESCRIPTION_ID, locationDescriptionID);
		localValuesLocationDescription.put(LOCATION_DESCRIPTION_DATABASE_NUMBER, localLocationDescriptionDB);
		HashMap<ColumnType, String> globalValuesLocationDescription = new HashMap<>();
		globalValuesLocationDescription.put(LOCATION_DESCRIPTION_ID, globalLocationDescriptionID);
		globalValuesLocationDescription.put(LOCATION_DESCRIPTION_DATABASE_NUMBER, globalLocationDescriptionDB);
		// Same rule as for the ACPP: all four location description values must be non-null, or no
		// line is added.
		if (locationDescriptionID != null && localLocationDescriptionDB != null && globalLocationDescriptionID != null && globalLocationDescriptionDB != null) {

			Key projectKey = new Key(localAll.get(tableName + "." + PROJECT_ID), localAll.get(tableName + "." + PROJECT_DATABASE_ID));
			try {
				String localString = EBLocationDescriptionManager.getInstance().getLocationInformation(locationDescriptionID, localLocationDescriptionDB, projectKey);
				String globalString = EBLocationDescriptionManager.getInstance().getLocationInformation(globalLocationDescriptionID, globalLocationDescriptionDB, projectKey);

				SolveConflictLine line = new SolveConflictLine(localValuesLocationDescription, localString, globalValuesLocationDescription, globalString, LOCATION_DESCRIPTION_ID.getDisplayName(), tableName);
				lineGroup.add(line);
			} catch (StatementNotExecutedException e) {
				e.printStackTrace();
			}
		}
		// </Location description ID>
	}

	/**
	 * Returns the manager stored by the most recent constructor call, or null if none has been
	 * built yet.
	 */
	public static EBFeatureManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Collects the project's undeleted features, optionally limited to one ACPP and leaving out
	 * the loaded entry. Each feature becomes its key, feature number and ACPP string. The
	 * LinkedHashMap keeps the result order, and its keys are placeholders built from the row
	 * number.
	 */
	public LinkedHashMap<String, EBInterstratigraphyData> getInterstratigraphyInformation(Key project, Key acpp, EntryDataSet loadedFeatureEntry) throws StatementNotExecutedException {
		LinkedHashMap<String, EBInterstratigraphyData> list = new LinkedHashMap<>();
		String acppQuery = "";
		// With a null ACPP key no ACPP filter is added, so features of every ACPP in the project
		// are returned.
		if (acpp != null) {
			acppQuery = " AND " + ACPP_ID + "=" + acpp.getID() + " AND " + ACPP_DATABASE_NUMBER + "=" + acpp.getDBID();
		}
		String featureQuery = "";
		// Excludes exactly one key: a row is dropped only when both its ID and its database ID
		// equal those of the loaded entry.
		if (loadedFeatureEntry != null) {
			featureQuery = " AND NOT (" + ID + "=" + loadedFeatureEntry.getEntryKey().getID() + " AND " + DATABASE_ID + "=" + loadedFeatureEntry.getEntryKey().getDBID() + ")";
		}
		// Each of the four subqueries reads one ACPP part for the feature's ACPP key, restricted
		// to the same project and to undeleted ACPP rows. The subqueries name the ACPP table acpp
		// in their conditions. When no such ACPP row exists, the scalar subquery yields NULL for
		// that part. The parts are aliased with the column constants, so the loop reads them by
		// the same names.
		StringBuilder query = new StringBuilder("SELECT ").append(ID).append(",")
				.append(DATABASE_ID).append(",").append("(SELECT ")
				.append(EBACPPManager.AREA).append(" FROM ").append(EBACPPManager.getInstance().getTableName())
				.append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID)
				.append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".")
				.append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".")
				.append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ")
				.append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ")
				.append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName())
				.append(".").append(DELETED).append(" = '")
				.append("N").append("' ) AS '").append(EBACPPManager.AREA).append("',")
				.append("(SELECT ").append(EBACPPManager.CUT).append(" FROM ")
				.append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ")
				.append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER)
				.append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ")
				.append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ")
				.append(project.getID()).append(" AND ").append("acpp").append(".")
				.append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID())
				.append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".")
				.append(DELETED).append(" = '").append("N")
				.append("' ) AS '").append(EBACPPManager.CUT).append("',").append("(SELECT ")
				.append(EBACPPManager.PLANUM).append(" FROM ").append(EBACPPManager.getInstance().getTableName())
				.append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID)
				.append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".")
				.append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".")
				.append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ")
				.append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ")
				.append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName())
				.append(".").append(DELETED).append(" = '")
				.append("N").append("' ) AS '").append(EBACPPManager.PLANUM).append("',")
				.append("(SELECT ").append(EBACPPManager.PROFILE).append(" FROM ")
				.append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ")
				.append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER)
				.append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ")
				.append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ")
				.append(project.getID()).append(" AND ").append("acpp").append(".")
				.append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID())
				.append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".")
				.append(DELETED).append(" = '").append("N")
				.append("' ) AS '").append(EBACPPManager.PROFILE).append("',")
				.append(EBFeatureManager.FEATURE_NUMBER).append(",").append(EBFeatureManager.DESCRIPTION)
				.append(" FROM ").append(databaseName).append(".").append(tableName).append(" WHERE ")
				.append(PROJECT_ID).append("=").append(project.getID()).append(" AND ").append(PROJECT_DATABASE_ID)
				.append("=").append(project.getDBID()).append(acppQuery).append(featureQuery).append(" AND ")
				.append(DELETED).append("='").append("N").append("'");
		try (xResultSet rs = executeSelect(query.toString())) {
			while (rs.next()) {
				// Combines the four ACPP parts read from this row into the display string stored
				// with the feature.
				String acpp_string = EBACPPManager.getACPPString(rs.getString(EBACPPManager.AREA), rs.getString(EBACPPManager.CUT), rs.getString(EBACPPManager.PLANUM), rs.getString(EBACPPManager.PROFILE));
				EBInterstratigraphyData inter = new EBInterstratigraphyData(new Key(rs.getInt(ID), rs.getInt(DATABASE_ID)), rs.getString(EBFeatureManager.FEATURE_NUMBER), acpp_string);
				// getRow is the 1-based row position, so the keys run "not in use: 1", "not in
				// use: 2" and so on. They only keep the entries distinct and in result order.
				list.put("not in use: " + rs.getRow(), inter);
			}
		} catch (SQLException e) {
			// SQL errors are rethrown with the query text attached, as in every query method here.
			throw new StatementNotExecutedException(query.toString(), e);
		}
		return list;
	}

	/**
	 * Returns true only for a date pair where one side is the empty string and the other is the
	 * zero date, for example local "" against server "0000-00-00". Every other pair, and any map
	 * without DATE, gives false. The global map must hold a DATE value whenever the local one
	 * does.
	 */
	@Override
	protected boolean continueForCustomValue(HashMap<ColumnType, String> firstLocalValue, HashMap<ColumnType, String> firstGlobalValue) {
		if (firstLocalValue.containsKey(DATE)) {
			return (firstLocalValue.get(DATE).isEmpty() && firstGlobalValue.get(DATE).equals("0000-00-00")) || (firstGlobalValue.get(DATE).isEmpty() && firstLocalValue.get(DATE).equals("0000-00-00"));
		}
		return false;
	}

	/**
	 * Features have no user column, since the constructor removes it, so no user information is
	 * offered.
	 */
	@Override
	public DataColumn getUserInformation() {
		return null;
	}

	/**
	 * Builds "featureNumber, acppString" for one undeleted feature of the project, or returns "not
	 * found" when no row matches. The feature is matched by the project and by both halves of
	 * keyOne. The four subqueries are the same ACPP part lookups as in
	 * getInterstratigraphyInformation.
	 */
	@Override
	public String toString(Key projectKey, Key keyOne, boolean html) throws StatementNotExecutedException {
		String query = " SELECT " + FEATURE_NUMBER + ", " + "(SELECT "
				+ EBACPPManager.AREA + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + projectKey.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND " + EBACPPManager.getInstance().getTableName() + "." + DELETED + " = '" + "N" + "' ) as '" + EBACPPManager.AREA + "',"
				+ "(SELECT " + EBACPPManager.CUT + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + projectKey.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND " + EBACPPManager.getInstance().getTableName() + "." + DELETED + " = '" + "N" + "' ) as '" + EBACPPManager.CUT + "',"
				+ "(SELECT " + EBACPPManager.PLANUM + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + projectKey.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND " + EBACPPManager.getInstance().getTableName() + "." + DELETED + " = '" + "N" + "' ) as '" + EBACPPManager.PLANUM + "',"
				+ "(SELECT " + EBACPPManager.PROFILE + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + projectKey.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND " + EBACPPManager.getInstance().getTableName() + "." + DELETED + " = '" + "N" + "' ) as '" + EBACPPManager.PROFILE + "' FROM " + tableName + " WHERE " + tableName + "." + PROJECT_ID + " = " + projectKey.getID() + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND " + tableName + "." + ID + " = " + keyOne.getID() + " AND " + tableName + "." + DATABASE_ID + " = " + keyOne.getDBID() + " AND " + tableName + "." + DELETED + "='" + "N" + "'";
		try (xResultSet rs = executeSelect(query)) {

			if (rs.next()) {
				String s = "";
				String featureNumber = rs.getString(FEATURE_NUMBER);
				// A null or empty number adds nothing, so the result then starts with ", ". For
				// example, number "12" gives "12, " followed by the ACPP string.
				if (featureNumber != null && !featureNumber.isEmpty()) {
					s += featureNumber;
				}
				// getACPPString reads the four aliased ACPP parts straight from the current row.
				return s + ", " + EBACPPManager.getACPPString(rs);
			}
			return "not found";
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
	}

	/**
	 * Returns the feature number, a space and EBACPPManager's location information for the linked
	 * ACPP, or "not found" when no feature of the project has this key.
	 */
	public String getFeatureNumber(Key projectKey, Key keyOne) throws StatementNotExecutedException {
		String query = "SELECT " + FEATURE_NUMBER + "," + ACPP_ID + "," + ACPP_DATABASE_NUMBER + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + projectKey.getID() + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID() + " AND " + ID + "=" + keyOne.getID() + " AND " + DATABASE_ID + "=" + keyOne.getDBID();
		try (xResultSet rs = executeSelect(query)) {
			if (rs.next()) {
				// The ACPP ID and database number from this row are passed to
				// getLocationInformation as strings, together with the project key.
				return rs.getString(FEATURE_NUMBER) + " " + EBACPPManager.getInstance().getLocationInformation(rs.getString(ACPP_ID), rs.getString(ACPP_DATABASE_NUMBER), projectKey);
			}
			return "not found";
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
	}

	/**
	 * Conflict views identify a feature by its number alone.
	 */
	@Override
	public ArrayList<ColumnType> getConflictDisplayColumns() {
		ArrayList<ColumnType> list = new ArrayList<>();
		list.add(FEATURE_NUMBER);
		return list;
	}

	/**
	 * Fills export rows of another table's entries with the numbers of the features they link to.
	 * For the given entry keys, it joins that table with the feature table inside the project,
	 * with both rows undeleted. Feature numbers go into FEATURE_NUMBER, and the ACPP string goes
	 * into additionalColumn when it is given. The feature's input unit ID and database ID are
	 * added only for ExportType.ALL. Null or empty keys do nothing.
	 */
	public void getFeatureNumbers(ExportResult result, Key project, ArrayList<Key> keys, AbstractCrossLinkedManager otherManager, String tableToCheck, ColumnType additionalColumn, ExportType exportType) throws StatementNotExecutedException {
		if (keys != null && !keys.isEmpty()) {
			// Builds one bracketed OR group over all keys. Keys (1,2) and (3,4) give " AND ((id=1
			// AND dbid= 2) OR(id=3 AND dbid= 4))" once the trailing OR is cut below.
			StringBuilder keyQuery = new StringBuilder(" AND (");
			for (Key key : keys) {
				keyQuery.append("(").append(otherManager.getId(tableToCheck)).append("=").append(key.getID()).append(" AND ").append(otherManager.getDbid(tableToCheck)).append("= ").append(key.getDBID()).append(") OR");
			}
			// The list is not empty, so the text ends in "OR" here. The last two characters are
			// dropped and the bracket that closes the group is added.
			if (keyQuery.toString().endsWith("OR")) {
				keyQuery = new StringBuilder(keyQuery.substring(0, keyQuery.length() - 2) + ")");
			}
			// The join matches the feature table's ID and database ID with the other table's
			// columns from getId and getDbid(tableToCheck, false). The selected key columns come
			// from the other table, so they name the referencing entry, not the feature.
			String query = new StringBuilder().append(" SELECT ")
					.append(ID_INPUTUNIT).append(",")
					.append(DATABASE_ID_INPUTUNIT).append(",")
					.append(FEATURE_NUMBER).append(", ")
					.append("(SELECT ").append(EBACPPManager.AREA).append(" FROM ").append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".").append(DELETED).append(" = '").append("N").append("' ) AS '").append(EBACPPManager.AREA).append("',")
					.append("(SELECT ").append(EBACPPManager.CUT).append(" FROM ").append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".").append(DELETED).append(" = '").append("N").append("' ) AS '").append(EBACPPManager.CUT).append("',")
					.append("(SELECT ").append(EBACPPManager.PLANUM).append(" FROM ").append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".").append(DELETED).append(" = '").append("N").append("' ) AS '").append(EBACPPManager.PLANUM).append("',")
					.append("(SELECT ").append(EBACPPManager.PROFILE).append(" FROM ").append(EBACPPManager.getInstance().getTableName()).append(" WHERE ").append(ACPP_ID).append(" = ").append("acpp").append(".").append(EBACPPManager.ID).append(" AND ").append(ACPP_DATABASE_NUMBER).append(" = ").append("acpp").append(".").append(EBACPPManager.DATABASE_ID).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append("acpp").append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ").append(EBACPPManager.getInstance().getTableName()).append(".").append(DELETED).append(" = '").append("N").append("' ) AS '").append(EBACPPManager.PROFILE).append("',")
					.append(otherManager.getId(tableToCheck)).append(", ").append(otherManager.getDbid(tableToCheck))
					.append(" FROM ")
					.append(otherManager.getTableName()).append(",").append(tableName)
					.append(" WHERE ")
					.append(otherManager.getTableName()).append(".").append(AbstractCrossLinkedManager.PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append(otherManager.getTableName()).append(".").append(AbstractCrossLinkedManager.PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ")
					.append(tableName).append(".").append(PROJECT_ID).append(" = ").append(project.getID()).append(" AND ").append(tableName).append(".").append(PROJECT_DATABASE_ID).append(" = ").append(project.getDBID()).append(" AND ").append(tableName).append(".").append(DELETED).append(" = '").append("N").append("'  AND ").append(otherManager.getTableName()).append(".").append(DELETED).append(" = '").append("N").append("' ").append(keyQuery).append(" AND ").append(tableName).append(".").append(ID).append(" = ").append(otherManager.getId(tableToCheck, false)).append(" AND ").append(tableName).append(".").append(DATABASE_ID).append(" = ").append(otherManager.getDbid(tableToCheck, false)).toString();
			try (xResultSet rs = executeSelect(query)) {
				while (rs.next()) {
					// The export row key is the other table's entry plus the project, so each
					// joined feature is added to the row of the entry that references it.
					Key key = new Key(rs.getInt(otherManager.getId(tableToCheck)), rs.getInt(otherManager.getDbid(tableToCheck)));
					EntryKey entryKey = new EntryKey(key, project);
					ExportRow exportData = result.getExportRow(entryKey);
					ColumnType type = FEATURE_NUMBER;
					String acppString = EBACPPManager.getACPPString(rs);
					ExportColumn rowData = exportData.getExportColumn(type);
					// The separator ", " is set only while the column is still empty, that is with
					// the first feature number of the row. Later numbers for the same entry are
					// just added.
					if (rowData.getData().isEmpty()) {
						rowData.setSeperator(", ");
						rowData.addData(rs.getString(EBFeatureManager.FEATURE_NUMBER));
					} else {
						rowData.addData(rs.getString(EBFeatureManager.FEATURE_NUMBER));
					}
					// The ACPP string is added once for every joined feature row.
					if (additionalColumn != null) {
						ExportColumn rowData2 = exportData.getExportColumn(additionalColumn);
						rowData2.addData(acppString);
					}
					// Full exports also carry the feature's own input unit ID and database ID in
					// their columns.
					if (exportType == ExportType.ALL) {
						ExportColumn idInput = exportData.getExportColumn(ID_INPUTUNIT);
						idInput.addData(rs.getString(ID_INPUTUNIT));
						ExportColumn dbInput = exportData.getExportColumn(DATABASE_ID_INPUTUNIT);
						dbInput.addData(rs.getString(DATABASE_ID_INPUTUNIT));
					}
				}
			} catch (SQLException e) {
				throw new StatementNotExecutedException(query, e);
			}
		}

	}

	/**
	 * Takes the feature number from the first export row, in the iteration order of getEntries,
	 * that holds FEATURE_NUMBER. The ACPP string is the one EBACPPManager derives from the whole
	 * result. With no such row the number stays "".
	 */
	public static String getFeatureString(ExportResult r) {
		String featureNumber = "";
		for (ExportRow entry : r.getEntries().values()) {
			if (entry.containsKey(FEATURE_NUMBER)) {
				featureNumber = entry.getValue(EBFeatureManager.FEATURE_NUMBER);
				break;
			}
		}
		return getFeatureString(featureNumber, EBACPPManager.getACPPString(r));
	}

	/**
	 * Joins the feature number and the ACPP string with ", ", leaving out a part that is null,
	 * "-1" or "-1.0", and returns "error" when nothing is left. Examples: ("12", "-1") gives "12";
	 * ("-1", null) gives "error"; ("", "X") gives "X" with no comma, because the empty number
	 * leaves value empty.
	 */
	public static String getFeatureString(String featureNumber, String acppString) {
		String value = "";
		if (featureNumber != null && !featureNumber.equals("-1") && !featureNumber.equals("-1.0")) {
			value += featureNumber;
		}
		if (acppString != null && !acppString.equals("-1") && !acppString.equals("-1.0")) {
			if (!value.isEmpty()) {
				value += ", ";
			}
			value += acppString;
		}
		if (value.isEmpty()) {
			return "error";
		}
		return value;
	}

	/**
	 * Returns a new list on each call. This matters because loadNextOrPreviousEntry appends ID and
	 * DATABASE_ID to the list it is given.
	 */
	private ArrayList<ColumnType> getSortColumns() {
		ArrayList<ColumnType> columnTypes = new ArrayList<>();
		columnTypes.add(FEATURE_NUMBER);
		return columnTypes;
	}

	/**
	 * Scrolls forward through the project's features, ordered by feature number.
	 */
	@Override
	public EntryDataSet loadNextEntry(EntryDataSet currentEntry) throws StatementNotExecutedException {
		return loadNextEntry(currentEntry, getSortColumns());
	}

	@Override
	public EntryDataSet loadNextEntry(EntryDataSet currentEntry, List<ColumnType> identifiers) throws StatementNotExecutedException {
		return loadNextOrPreviousEntry(currentEntry, identifiers, true);
	}

	/**
	 * Scrolls backward, also ordered by feature number.
	 */
	@Override
	public EntryDataSet loadPreviousEntry(EntryDataSet currentEntry) throws StatementNotExecutedException {
		return loadPreviousEntry(currentEntry, getSortColumns());
	}

	@Override
	public EntryDataSet loadPreviousEntry(EntryDataSet currentEntry, List<ColumnType> identifiers) throws StatementNotExecutedException {
		return loadNextOrPreviousEntry(currentEntry, identifiers, false);
	}

	/**
	 * Direction chosen by next, with feature number as the sort column.
	 */
	@Override
	public EntryDataSet loadNextOrPreviousEntry(EntryDataSet currentEntry, boolean next) throws StatementNotExecutedException {
		return loadNextOrPreviousEntry(currentEntry, getSortColumns(), next);
	}

	/**
	 * Finds the neighbour of currentEntry in the order given by identifiers and loads it. When no
	 * neighbour exists, it wraps to the first entry (next) or the last one (previous). It returns
	 * null only when the project has no undeleted features. The list passed as identifiers is
	 * changed: ID and DATABASE_ID are appended to it.
	 */
	@Override
	public EntryDataSet loadNextOrPreviousEntry(EntryDataSet currentEntry, List<ColumnType> identifiers, boolean next) throws StatementNotExecutedException {
		// Columns that are not plain values are only logged; they are still used for ordering.
		for (ColumnType identifier : identifiers) {
			if (identifier.getType() != Type.VALUE) {
				logger.debug(identifier + " might cause problems ");
			}
		}

		// Writes the entry's own ID and database ID into its data row, so the row holds a value
		// for each of the two identifiers appended next.
		DataRow dataRow = currentEntry.getDataRow(tableName);
		dataRow.put(ID, currentEntry.getEntryKey().getID() + "");
		dataRow.put(DATABASE_ID, currentEntry.getEntryKey().getDBID() + "");
		identifiers.add(new ColumnType(ID, tableName));
		identifiers.add(new ColumnType(DATABASE_ID, tableName));

		// getOrderQuery derives the position condition and ordering from the identifiers, the row
		// values and the direction. LIMIT 1 keeps only the first row of that order.
		String query = "SELECT " + ID + ", " + DATABASE_ID + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + currentEntry.getProjectKey().getID() + " AND " + PROJECT_DATABASE_ID + "=" + currentEntry.getProjectKey().getDBID() + " AND " + DELETED + "='" + "N" + "' " + EBAbstractBaseEntryManager.getOrderQuery(identifiers, dataRow, next) + " LIMIT 1;";
		try (xResultSet resultSet = executeSelect(query)) {
			Key entry = null;
			if (resultSet.next()) {
				entry = new Key(resultSet, ID, DATABASE_ID);
			} else {
				// No neighbour was found, so the order restarts. For next with identifiers
				// [number, ID, database ID], the loop builds ", number ASC, ID ASC, database ID
				// ASC", and replaceFirst drops the leading ", ".
				StringBuilder orderBy = new StringBuilder();
				for (ColumnType equalColumn : identifiers) {
					orderBy.append(", ").append(equalColumn).append(next ? " ASC" : " DESC");
				}

				// Without a position condition, this query returns the first feature of the order,
				// or the last one when next is false, with database ID and ID as further sort
				// keys.
				query = "SELECT " + ID + ", " + DATABASE_ID + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + currentEntry.getProjectKey().getID() + " AND " + PROJECT_DATABASE_ID + "=" + currentEntry.getProjectKey().getDBID() + " AND " + DELETED + "='" + "N" + "'  ORDER BY  " + orderBy.toString().replaceFirst(", ", "") + "," + DATABASE_ID + "," + ID + " LIMIT 1";
				try (xResultSet wrapResultSet = executeSelect(query)) {
					if (wrapResultSet.next()) {
						entry = new Key(wrapResultSet, ID, DATABASE_ID);
					}
				}
			}
			// entry is still null only when neither query found a row.
			if (entry == null) {
				return null;
			}
			// Builds a data set for the found key with the current entry's project, database name
			// and base table, then lets loadBase fill it.
			EntryDataSet entryToLoad = new EntryDataSet(entry, currentEntry.getProjectKey(), currentEntry.getDatabaseName(), currentEntry.getBaseTableName());
			loadBase(entryToLoad);
			return entryToLoad;
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
	}

	/**
	 * Checks, if for the same ACCP more than one feature has the same feature number.
	 *
	 * @param projectKey The project key, to check only one project data
	 * @return A map of the duplicate features, with feature number and ACCP key as
	 *         key and the keys of the affected features as value
	 */
	public HashMap<FeatureACCPEntry, ArrayList<Key>> checkForDuplicatedFeatureNumbers(Key projectKey) throws StatementNotExecutedException {
		HashMap<FeatureACCPEntry, ArrayList<Key>> duplicates = new HashMap<>();
		// Column names as returned by removeDatabaseName, so they can be qualified with the
		// aliases i1 and i2 in the self join.
		String zFeatureNumber = ColumnHelper.removeDatabaseName(FEATURE_NUMBER.getColumnName());
		String zAcppId = ColumnHelper.removeDatabaseName(ACPP_ID.getColumnName());
		String zAcppDbid = ColumnHelper.removeDatabaseName(ACPP_DATABASE_NUMBER.getColumnName());
		// Pairs each undeleted feature with every other undeleted feature of the same project that
		// has the same number and the same ACPP key; a row never pairs with itself. DISTINCT
		// reduces the pairs to one row per feature: three such features give six pairs but three
		// result rows. Rows with a NULL number or ACPP half never match, since = is never true for
		// NULL.
		String query = new StringBuilder()
				.append("SELECT DISTINCT i1.").append(ID).append(", i1.").append(DATABASE_ID)
				.append(", i1.").append(PROJECT_ID).append(", i1.").append(PROJECT_DATABASE_ID).append(", i1.").append(zFeatureNumber)
				.append(", i1.").append(zAcppId).append(", i1.").append(zAcppDbid).append(" FROM ")
				.append(tableName).append(" i1 ").append("JOIN ")
				.append(tableName).append(" i2 ON i1.")
				.append(zFeatureNumber).append(" = i2.").append(zFeatureNumber)
				.append(" AND i1.").append(zAcppId).append(" = i2.").append(zAcppId)
				.append(" AND i1.").append(zAcppDbid).append(" = i2.").append(zAcppDbid)
				.append(" AND i1.").append(PROJECT_ID).append(" = i2.").append(PROJECT_ID)
				.append(" AND i1.").append(PROJECT_DATABASE_ID).append(" = i2.").append(PROJECT_DATABASE_ID)
				.append(" AND NOT (i1.").append(ID).append(" = i2.").append(ID).append(" AND i1.").append(DATABASE_ID).append("=i2.").append(DATABASE_ID).append(")")
				.append(" WHERE ")
				.append("i1.").append(PROJECT_ID).append(" = ").append(projectKey.getID())
				.append(" AND i1.").append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID())
				.append(" AND i1.").append(DELETED).append("='").append("N").append("'")
				.append(" AND i2.").append(DELETED).append("='").append("N").append("'")
				.append(";")
				.toString();
		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));

				String featureNumber = rs.getString(zFeatureNumber);
				Key acppKey = new Key(rs.getInt(zAcppId), rs.getInt(zAcppDbid));
				FeatureACCPEntry featureACCPEntry = new FeatureACCPEntry(featureNumber, acppKey);
				// Groups rows by FeatureACCPEntry, so rows whose entries are equal by its equals
				// and hashCode share one key list.
				ArrayList<Key> keys = duplicates.get(featureACCPEntry);
				if (keys == null) {
					keys = new UniqueArrayList<>();
					duplicates.put(featureACCPEntry, keys);
				}
				keys.add(key);

			}
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return duplicates;
	}

	/**
	 * Returns keys of feature entries, where the linked ACPP is deleted
	 */
	public List<Key> checkForDeletedACPP(Key projectKey) throws StatementNotExecutedException {
		ArrayList<Key> keys = new ArrayList<>();
		// Inner join on the table acpp, matching the feature's ACPP key and project. Only
		// undeleted features whose ACPP row is marked 'Y' are returned, so a feature whose ACPP
		// row does not exist at all is not reported.
		String query = new StringBuilder()
				.append("SELECT DISTINCT ")
				.append(tableName).append(".").append(ID).append(", ")
				.append(tableName).append(".").append(DATABASE_ID).append(", ")
				.append(tableName).append(".").append(PROJECT_ID).append(", ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID)
				.append(" FROM ")
				.append(tableName).append(" ")
				.append("JOIN ")
				.append("acpp").append(" i2 ON ")
				.append(ACPP_ID).append(" = i2.").append(ID).append(" AND ").append(ACPP_DATABASE_NUMBER)
				.append(" = i2.").append(DATABASE_ID)
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_ID).append(" = i2.").append(PROJECT_ID)
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID).append(" = i2.").append(PROJECT_DATABASE_ID)
				.append(" WHERE ")
				.append(tableName).append(".").append(PROJECT_ID).append(" = ").append(projectKey.getID())
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID())
				.append(" AND ")
				.append(tableName).append(".").append(DELETED).append("='").append("N").append("'")
				.append(" AND i2.").append(DELETED).append("='").append("Y").append("'")
				.append(";")
				.toString();
		try (xResultSet resultSet = executeSelect(query)) {
			while (resultSet.next()) {
				// Both keys are read from ID and DATABASE_ID, which are the feature table's
				// columns selected above.
				keys.add(new Key(resultSet.getInt(ID), resultSet.getInt(DATABASE_ID)));
			}

		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return keys;
	}

	/**
	 * Returns the keys of undeleted features whose linked row in location_description, within the
	 * same project, is marked deleted. As in checkForDeletedACPP, a link to a row that does not
	 * exist is not reported.
	 */
	public List<Key> checkForDeletedLocation(Key projectKey) throws StatementNotExecutedException {
		ArrayList<Key> keys = new ArrayList<>();
		String query = new StringBuilder()
				.append("SELECT DISTINCT ")
				.append(tableName).append(".").append(ID).append(", ")
				.append(tableName).append(".").append(DATABASE_ID).append(", ")
				.append(tableName).append(".").append(PROJECT_ID).append(", ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID)
				.append(" FROM ")
				.append(tableName).append(" ")
				.append("JOIN ")
				.append("location_description").append(" i2 ON ")
				.append(LOCATION_DESCRIPTION_ID).append(" = i2.").append(EBLocationDescriptionManager.ID)
				.append(" AND ").append(LOCATION_DESCRIPTION_DATABASE_NUMBER)
				.append(" = i2.").append(EBLocationDescriptionManager.DATABASE_ID)
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_ID).append(" = i2.").append(PROJECT_ID)
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID).append(" = i2.").append(PROJECT_DATABASE_ID)
				.append(" WHERE ")
				.append(tableName).append(".").append(PROJECT_ID).append(" = ").append(projectKey.getID())
				.append(" AND ")
				.append(tableName).append(".").append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID())
				.append(" AND ")
				.append(tableName).append(".").append(DELETED).append("='").append("N").append("'")
				.append(" AND i2.").append(DELETED).append("='").append("Y").append("'")
				.append(";")
				.toString();
		try (xResultSet resultSet = executeSelect(query)) {
			while (resultSet.next()) {
				keys.add(new Key(resultSet.getInt(ID), resultSet.getInt(DATABASE_ID)));
			}

		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return keys;
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL string literal.
	 */
	private static String escapeSqlValue(String value) {
		// Backslashes are doubled first, then single quotes: a'b\c becomes a''b\\c. Null comes
		// back as null, which StringBuilder.append writes as the text null.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Searches for features, which share the same feature number, but have a different brief_description
	 * @param entryKey Key of an entry that is excluded from the search, or null.
	 * @return All entries which have the same feature number as given, but differ in the brief description.
	 */
	public List<EntryDataSet> getDataSetsWithSameFeatureNumberAndDifferentBriefDescription(Key entryKey, Key projectKey, String featureNumber, String briefDescription) throws StatementNotExecutedException {
		// Matches the project's features with exactly this number and a different brief
		// description. A feature whose brief description is NULL is not returned, since != is
		// never true for NULL. The project ID and database ID are compared as quoted values.
		String query = new StringBuilder()
				.append("SELECT ").append(ID).append(", ").append(DATABASE_ID).append(", ").append(PROJECT_ID)
				.append(", ").append(PROJECT_DATABASE_ID).append(", ").append(FEATURE_NUMBER)
				.append(", ").append(BRIEF_DESCRIPTION)
				.append(" FROM ").append(databaseName).append(".").append(tableName).append(" WHERE ")
				.append(FEATURE_NUMBER).append("= '").append(escapeSqlValue(featureNumber))
				.append("' AND ").append(BRIEF_DESCRIPTION).append("!= '").append(escapeSqlValue(briefDescription))
				.append("' AND ").append(PROJECT_ID).append("= '").append(projectKey.getID())
				.append("' AND ").append(PROJECT_DATABASE_ID).append("= '").append(projectKey.getDBID())
				.append("' AND ").append(DELETED).append("= '").append("N").append("'")
				.toString();
		// Leaves out the given entry; a row is excluded only when both its ID and database ID
		// match.
		if (entryKey != null) {
			query = query + " AND NOT (" + ID + "= '" + entryKey.getID() + "' AND " + DATABASE_ID + "= '" + entryKey.getDBID() + "')";
		}
		query += ";";
		List<EntryDataSet> dataSets = new ArrayList<>();
		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				// Besides its keys, each returned data set holds only the feature number and brief
				// description in its row.
				EntryDataSet dataSet = new EntryDataSet(new Key(rs.getInt(ID), rs.getInt(DATABASE_ID)), new Key(rs.getInt(PROJECT_ID), rs.getInt(PROJECT_DATABASE_ID)), databaseName, tableName);
				DataRow dataRow = dataSet.getDataRow(tableName);
				dataRow.put(FEATURE_NUMBER, rs.getString(FEATURE_NUMBER));
				dataRow.put(BRIEF_DESCRIPTION, rs.getString(BRIEF_DESCRIPTION));
				dataSets.add(dataSet);
			}
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return dataSets;
	}

	/**
	 * Uses the same Loc key as the name passed to the base constructor.
	 */
	@Override
	public String getDisplayName() {
		return Loc.get("FEATURE_DESCRIPTION");
	}

	/**
	 * Returns the project's undeleted features whose value in the column equals the empty string,
	 * each key mapped to a list holding only itself. Only an exact "" counts: the read string is
	 * not trimmed, unlike in checkForMissingValues.
	 */
	public HashMap<Key, ArrayList<Key>> hasColumnValue(Key projectKey, ColumnType columnType) throws StatementNotExecutedException {
		HashMap<Key, ArrayList<Key>> missing = new HashMap<>();
		String query = new StringBuilder()
				.append("SELECT ")
				.append(ID).append(", ").append(DATABASE_ID).append(",").append(columnType)
				.append(" FROM ")
				.append(tableName)
				.append(" WHERE ")
				.append(DELETED).append("='").append("N").append("'")
				.append(" AND ")
				.append(PROJECT_ID).append(" = ").append(projectKey.getID())
				.append(" AND ")
				.append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID())
				.toString();

		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				if ("".equals(rs.getString(columnType))) {
					Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
					ArrayList<Key> keys = missing.get(key);
					if (keys == null) {
						keys = new UniqueArrayList<>();
						missing.put(key, keys);
					}
					keys.add(key);
				}
			}
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return missing;
	}

	/**
	 * Checks, if a feature number occurs multiple times, with multiple unique
	 * brief description.
	 * Returns the duplicates with feature number as key and a set of the found
	 * different brief descriptions
	 *
	 * @param projectKey the project key, only results of this project will be
	 *                   checked
	 * @return the occurring different brief descriptions for the feature number.
	 */
	public HashMap<String, ArrayList<EBKeyBriefDescription>> checkForDifferentBriefDescriptionsForSameFeatureNumber(Key projectKey) throws StatementNotExecutedException {
		HashMap<String, ArrayList<EBKeyBriefDescription>> duplicates = new HashMap<>();
		// Unprefixed column names, as in the duplicate check, for use with the alias i1 and the
		// subquery alias i2.
		String featureNumber = ColumnHelper.removeDatabaseName(FEATURE_NUMBER.getColumnName());
		String briefDescription = ColumnHelper.removeDatabaseName(BRIEF_DESCRIPTION.getColumnName());
		// The subquery groups the project's undeleted features by number and keeps the numbers
		// with more than one distinct brief description; COUNT DISTINCT skips NULLs. The outer
		// query then returns every undeleted feature with such a number. Example: number 5 with
		// brief descriptions pit, pit and posthole counts two, so all three rows come back.
		String query = new StringBuilder()
				.append("SELECT ")
				.append("i1.").append(ID).append(", ")
				.append("i1.").append(DATABASE_ID).append(", ")
				.append("i1.").append(PROJECT_ID).append(", ")
				.append("i1.").append(PROJECT_DATABASE_ID).append(", ")
				.append("i1.").append(featureNumber).append(", ")
				.append("i1.").append(briefDescription).append(" ")
				.append("FROM ")
				.append(tableName).append(" i1 ")
				.append("WHERE ")
				.append("i1.").append(PROJECT_ID).append(" = ").append(projectKey.getID()).append(" AND ")
				.append("i1.").append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID()).append(" AND ")
				.append("i1.").append(DELETED).append("='").append("N").append("'")
				.append("  AND i1.").append(featureNumber).append(" IN (")
				.append(" SELECT i2.").append(featureNumber).append(" FROM ")
				.append(tableName).append(" i2 ")
				.append(" WHERE i2.").append(PROJECT_ID).append(" = ").append(projectKey.getID()).append(" AND ")
				.append("i2.").append(PROJECT_DATABASE_ID).append(" = ").append(projectKey.getDBID()).append(" AND ")
				.append("i2.").append(DELETED).append("='").append("N").append("'")
				.append("  GROUP BY i2.").append(featureNumber)
				.append(" HAVING COUNT(DISTINCT i2.").append(briefDescription).append(") > 1")
				.append(");")
				.toString();

		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
				String fn = rs.getString(featureNumber);
				String bd = rs.getString(briefDescription);
				EBKeyBriefDescription keyObject = new EBKeyBriefDescription(key, bd);
				// One list per feature number, with one EBKeyBriefDescription added for each
				// returned row.
				ArrayList<EBKeyBriefDescription> keys = duplicates.get(fn);
				if (keys == null) {
					keys = new UniqueArrayList<>();
					duplicates.put(fn, keys);
				}
				keys.add(keyObject);
			}
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}

		return duplicates;
	}

	/**
	 * Returns the features without a date ('0000-00-00', '0001-01-01' and NULL count as missing),
	 * each key mapped to a list holding only itself.
	 */
	public HashMap<Key, ArrayList<Key>> checkForMissingDateValues(Key projectKey) throws StatementNotExecutedException {
		// The condition is bracketed so its ORs stay inside the AND chain built by
		// getKeysOfFeatures. Its two placeholders receive the two dates in the given order.
		return getKeysOfFeatures(projectKey, "(" + DATE + " IS NULL OR " + DATE + " = ? OR " + DATE + " = ?)", "0000-00-00", "0001-01-01");
	}

	/**
	 * Returns the features whose value of the column is NULL or empty, each key mapped to a list
	 * holding only itself.
	 */
	public HashMap<Key, ArrayList<Key>> checkForMissingValues(Key projectKey, ColumnType columnType) throws StatementNotExecutedException {
		// TRIM makes whitespace-only text count as missing: "   " trims to "" and matches. Only
		// the column name is spliced into the SQL; the empty string is bound as a value.
		return getKeysOfFeatures(projectKey, "(" + columnType + " IS NULL OR TRIM(" + columnType + ") = ?)", "");
	}

	/**
	 * Returns the features whose value of the column has more than maxLength characters, each key
	 * mapped to a list holding only itself.
	 */
	public HashMap<Key, ArrayList<Key>> checkForTooLongValues(Key projectKey, ColumnType columnType, int maxLength) throws StatementNotExecutedException {
		// CHAR_LENGTH counts characters, not bytes. With maxLength set to
		// MAX_EXPORTABLE_TEXT_LENGTH, 32767, a text of 32768 characters is reported. A NULL value
		// gives NULL in the comparison and is never reported.
		return getKeysOfFeatures(projectKey, "CHAR_LENGTH(" + columnType + ") > ?", maxLength);
	}

	/**
	 * Returns the undeleted features of the project that meet the condition, whose placeholders are
	 * filled with the given values, each key mapped to a list holding only itself.
	 */
	private HashMap<Key, ArrayList<Key>> getKeysOfFeatures(Key projectKey, String condition, Object... values) throws StatementNotExecutedException {
		// Placeholders 1 to 3 are the deleted flag and the two halves of the project key. The
		// condition's own placeholders start at 4 and take the values in order, so a condition
		// needs exactly as many placeholders as values.
		HashMap<Key, ArrayList<Key>> result = new HashMap<>();
		String query = new StringBuilder()
				.append("SELECT ").append(ID).append(", ").append(DATABASE_ID)
				.append(" FROM ").append(tableName)
				.append(" WHERE ").append(DELETED).append(" = ?")
				.append(" AND ").append(PROJECT_ID).append(" = ?")
				.append(" AND ").append(PROJECT_DATABASE_ID).append(" = ?")
				.append(" AND ").append(condition)
				.toString();
		// Runs a prepared statement on the manager's connection instead of executeSelect.
		// Try-with-resources closes the statement and the result set.
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, "N");
			statement.setInt(2, projectKey.getID());
			statement.setInt(3, projectKey.getDBID());
			for (int i = 0; i < values.length; i++) {
				// setObject lets the driver choose the SQL type from the Java type, so both
				// strings and the int maxLength fit.
				statement.setObject(i + 4, values[i]);
			}
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					// Columns 1 and 2 are ID and DATABASE_ID, in select order. Each key is stored
					// with a one-element list of itself.
					Key key = new Key(rs.getInt(1), rs.getInt(2));
					ArrayList<Key> keys = new UniqueArrayList<>();
					keys.add(key);
					result.put(key, keys);
				}
			}
		} catch (SQLException e) {
			throw new StatementNotExecutedException(query, e);
		}
		return result;
	}
}
