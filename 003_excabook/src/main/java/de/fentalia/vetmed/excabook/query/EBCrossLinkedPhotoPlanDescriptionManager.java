/*
 * Defines the link table between photos and plan descriptions, with column priorities 1060 and
 * 1440. The constructor passes the photo columns as the base's first id and database pair and
 * sorts by plan description number. setManagers attaches the photo and plan description managers,
 * and getId and getDbid pick a side's column through isFirst. getEntryData always runs the base
 * query first, then adds plan description numbers unless the checked table is "plan_description".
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

public class EBCrossLinkedPhotoPlanDescriptionManager extends EBCrossLinkedPhotoManager {

	public static final String TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION = "map_photo_plandescription";
	public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PhotoID",
			ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PHOTO"))
			.setPriority(1060);
	public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
	public static ColumnType PLANDESCRIPTION_ID = new ColumnType(
			TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION + ".PlanDescriptionID", ColumnType.Type.VALUE,
			ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PLAN_DESCRIPTION")).setPriority(1440);
	public static ColumnType PLANDESCRIPTION_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION
			+ ".PlanDescriptionDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

	public EBCrossLinkedPhotoPlanDescriptionManager(int firstFreeId, Connection c, String databaseName) {
		// The photo columns fill the first id and database pair here, while the sibling link
		// managers put the photo columns second.
		super(TABLENAME_MAP_PHOTO_PLAN_DESCRIPTION, Loc.get("MAP_PHOTO_PLAN_DESCRIPTION"), firstFreeId, c, databaseName,
				PHOTO_ID, PHOTO_DATABASE_NUMBER, PLANDESCRIPTION_ID, PLANDESCRIPTION_DATABASE_NUMBER);
		// Ordering uses the plan description number with a default OrderByInformation.
		orderByColumns.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, new OrderByInformation());
	}

	public void setManagers(EBPhotoManager m1, EBPlanDescriptionManager m2) {
		setManagerOne(m1);
		setManagerTwo(m2);
	}

	public boolean isPhoto() {
		return true;
	}

	/**
	 * For example, ("photo", true) gives PHOTO_ID, while ("plan_description", true) and ("photo",
	 * false) both give PLANDESCRIPTION_ID.
	 */
	public ColumnType getId(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_ID : PLANDESCRIPTION_ID;
	}

	public ColumnType getDbid(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_DATABASE_NUMBER : PLANDESCRIPTION_DATABASE_NUMBER;
	}

	public boolean isFirst(String tableName) {
		return tableName.equals("photo");
	}

	@Override
	public ExportResult getEntryData(ExportResult data, Key projectKey, String tableToCheck,
			ArrayList<ColumnType> visibleColumns, ColumnType.ExportType context, boolean search, ArrayList<Key> inputKeys,
			HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean ignoreRemoveFromParent)
			throws StatementNotExecutedException {
		// The base query runs for every table, so its results are always in data before any
		// numbers are added.
		super.getEntryData(data, projectKey, tableToCheck, visibleColumns, context, search, inputKeys, searchEntries,
				ignoreRemoveFromParent);
		// When the plan description table itself is checked, only the base results are returned.
		if (tableToCheck.equals("plan_description")) {
			return data;
		}
		// For all other tables, this call passes this manager, the table and ACPP_ID, and it works
		// on the same data object that is returned.
		EBPlanDescriptionManager.getInstance().getPlanDescriptionNumbers(data, projectKey, inputKeys, this,
				tableToCheck, EBCrossLinkedPhotoAcppManager.ACPP_ID);
		return data;
	}
}
