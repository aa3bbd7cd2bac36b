/*
 * Defines the link table between photos and ACPP records. Four static columns name the photo and
 * ACPP id and database-number fields, and the constructor passes them to the shared photo link
 * base along with four ACPP sort columns. setManagers attaches the photo and ACPP managers as the
 * two sides. getId and getDbid choose one side's column from a table name and a side flag, both
 * through isFirst. getEntryData uses the base query only for the "acpp" table; for any other table
 * it asks the EBACPPManager singleton for location information keyed by ACPP_ID.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class EBCrossLinkedPhotoAcppManager extends EBCrossLinkedPhotoManager {
	public static final String TABLENAME_MAP_PHOTO_ACPP = "map_photo_acpp";
	public final boolean PHOTO = true;
	/**
	 * Only the two id columns get a marker-prefixed localized display name; ACPP_ID also gets
	 * priority 1420, while the database-number columns stay unnamed.
	 */
	public static ColumnType ACPP_ID = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".AcppID", ColumnType.Type.VALUE,
			ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("ACPP")).setPriority(1420);
	public static ColumnType ACPP_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_ACPP + ".AcppDatabaseNumber", ColumnType.Type.VALUE,
			ColumnType.ExportType.NONE);
	public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_ACPP + ".PhotoID", ColumnType.Type.VALUE,
			ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PHOTO"));
	public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_ACPP + ".PhotoDatabaseNumber", ColumnType.Type.VALUE,
			ColumnType.ExportType.NONE);

	public EBCrossLinkedPhotoAcppManager(int firstFreeId, Connection c, String databaseName) {
		super(TABLENAME_MAP_PHOTO_ACPP, Loc.get("MAP_PHOTO_ACPP"), firstFreeId, c, databaseName, ACPP_ID,
				ACPP_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
		// Linked rows are ordered by ACPP area, cut, planum and profile, in that insertion order,
		// each with OrderByInformation(true).
		orderByColumns.put(EBACPPManager.AREA, new OrderByInformation(true));
		orderByColumns.put(EBACPPManager.CUT, new OrderByInformation(true));
		orderByColumns.put(EBACPPManager.PLANUM, new OrderByInformation(true));
		orderByColumns.put(EBACPPManager.PROFILE, new OrderByInformation(true));
	}

	public void setManagers(EBPhotoManager m1, EBACPPManager m2) {
		setManagerOne(m1);
		setManagerTwo(m2);
	}

	/**
	 * The result is PHOTO_ID when the name is "photo" and manager1 is true, or when the name is
	 * anything else and manager1 is false; for example ("photo", false) and ("acpp", true) both
	 * give ACPP_ID.
	 */
	public ColumnType getId(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_ID : ACPP_ID;
	}

	/**
	 * Uses the same side choice as getId, but returns a database-number column instead of an id
	 * column.
	 */
	public ColumnType getDbid(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_DATABASE_NUMBER : ACPP_DATABASE_NUMBER;
	}

	/**
	 * The match is exact and case-sensitive, so "Photo" counts as the other side, and a null name
	 * throws a NullPointerException.
	 */
	public boolean isFirst(String tableName) {
		return tableName.equals("photo");
	}

	@Override
	public ExportResult getEntryData(ExportResult data, Key projectKey, String tableToCheck,
			ArrayList<ColumnType> visibleColumns, ColumnType.ExportType context, boolean search, ArrayList<Key> inputKeys,
			HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean ignoreRemoveFromParent)
			throws StatementNotExecutedException {
		if(tableToCheck.equals("acpp")) {
			super.getEntryData(data, projectKey, tableToCheck, visibleColumns, context, search, inputKeys,
					searchEntries, ignoreRemoveFromParent);
		} else {
			// In this branch the base query is skipped entirely, and the row data comes from the
			// ACPP manager's location lookup.
			EBACPPManager.getInstance().getLocationInformation(data, projectKey, inputKeys, this, tableToCheck, ACPP_ID,
					ignoreRemoveFromParent);
		}
		// The passed-in result object is returned, whichever branch ran.
		return data;
	}
}
