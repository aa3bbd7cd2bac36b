/*
 * Defines the link table between photos and features, with feature, photo and database-number
 * columns under fixed priorities. The constructor hands the column pairs to the shared photo link
 * base and sorts results by feature number. setManagers attaches the photo manager and an
 * input-unit manager as the two sides. getId and getDbid map a table name plus side flag to a
 * column through isFirst. getEntryData runs the base query only for "inputunit"; every other table
 * is answered by the EBFeatureManager singleton's feature-number lookup.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public class EBCrossLinkedPhotoFeatureManager extends EBCrossLinkedPhotoManager {

	public static final String TABLENAME_MAP_PHOTO_FEATURE = "map_photo_feature";
	/**
	 * Unlike PHOTO_ID, FEATURE_ID's display name has no marker prefix; it sorts at priority 1430,
	 * and PHOTO_ID sits at 2140.
	 */
	public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".FeatureID",
			ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName(Loc.get("FEATURE_NUMBERS"))
			.setPriority(1430);
	public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_FEATURE + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
	public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_FEATURE + ".PhotoID",
			ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PHOTO"))
			.setPriority(2140);
	public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_FEATURE + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
	public final boolean PHOTO = true;

	public EBCrossLinkedPhotoFeatureManager(int firstFreeId, Connection c, String databaseName) {
		super(TABLENAME_MAP_PHOTO_FEATURE, Loc.get("MAP_PHOTO_FEATURE"), firstFreeId, c, databaseName, FEATURE_ID,
				FEATURE_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
		// OrderByInformation is built with its no-argument constructor here, unlike the flagged
		// form used for ACPP sorting.
		orderByColumns.put(EBFeatureManager.FEATURE_NUMBER, new OrderByInformation());
	}

	/**
	 * The second side is typed as the general AbstractInputUnitManager, so any input-unit manager
	 * can be attached, not only a feature manager.
	 */
	public void setManagers(EBPhotoManager m1, AbstractInputUnitManager m2) {
		setManagerOne(m1);
		setManagerTwo(m2);
	}

	public boolean isPhoto() {
		return true;
	}

	public boolean isFeature() {
		return false;
	}

	/**
	 * For example, ("photo", true) gives PHOTO_ID, while ("feature", true) and ("photo", false)
	 * both give FEATURE_ID.
	 */
	public ColumnType getId(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_ID : FEATURE_ID;
	}

	public ColumnType getDbid(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_DATABASE_NUMBER : FEATURE_DATABASE_NUMBER;
	}

	@Override
	public ExportResult getEntryData(ExportResult data, Key projectKey, String tableToCheck,
			ArrayList<ColumnType> visibleColumns, ColumnType.ExportType context, boolean search, ArrayList<Key> inputKeys,
			HashMap<ColumnType, SearchEntryInfo> searchEntries, boolean ignoreRemoveFromParent)
			throws StatementNotExecutedException {
		// A null tableToCheck throws a NullPointerException here before either branch runs.
		if (tableToCheck.equals("inputunit")) {
			super.getEntryData(data, projectKey, tableToCheck, visibleColumns, context, search, inputKeys,
					searchEntries, ignoreRemoveFromParent);
		} else {
			// This path passes the export context and the ACPP_ID column from the ACPP link
			// manager; the base query is not run.
			EBFeatureManager.getInstance().getFeatureNumbers(data, projectKey, inputKeys, this, tableToCheck,
					EBCrossLinkedPhotoAcppManager.ACPP_ID, context);
		}
		return data;
	}

	@Override
	public boolean isFirst(String tableName) {
		return tableName.equals("photo");
	}
}
