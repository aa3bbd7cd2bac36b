/*
 * Defines the link table between photos and findings. Its static columns and the constructor set
 * up the base, and the finds label number is added as an extra column. setManagers attaches the
 * photo and finding managers, and getId and getDbid pick a side's column through isFirst. With no
 * getEntryData override, queries go through the inherited behaviour unchanged.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;

import java.sql.Connection;

public class EBCrossLinkedPhotoFindingManager extends EBCrossLinkedPhotoManager {

	public static final String TABLENAME_MAP_PHOTO_FINDING = "map_photo_finding";
	public final boolean PHOTO = true;
	public static ColumnType FINDING_ID = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".FindingID",
			ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("FINDING"))
			.setPriority(1450);
	public static ColumnType FINDING_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_FINDING + ".FindingDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
	public static ColumnType PHOTO_ID = new ColumnType(TABLENAME_MAP_PHOTO_FINDING + ".PhotoID",
			ColumnType.Type.VALUE, ColumnType.ExportType.NONE).setDisplayName("¤ " + Loc.get("PHOTO"));
	public static ColumnType PHOTO_DATABASE_NUMBER = new ColumnType(
			TABLENAME_MAP_PHOTO_FINDING + ".PhotoDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

	public EBCrossLinkedPhotoFindingManager(int firstFreeId, Connection c, String databaseName) {
		super(TABLENAME_MAP_PHOTO_FINDING, Loc.get("MAP_PHOTO_FINDING"), firstFreeId, c, databaseName, FINDING_ID,
				FINDING_DATABASE_NUMBER, PHOTO_ID, PHOTO_DATABASE_NUMBER);
		// The finds label number is added to additionalColumns, so it joins the columns the base
		// can return rather than the sort order.
		additionalColumns.add(EBFindingManager.FINDS_LABEL_NUMBER);
	}

	public void setManagers(EBPhotoManager m1, EBFindingManager m2) {
		setManagerOne(m1);
		setManagerTwo(m2);
	}

	public boolean isPhoto() {
		return true;
	}

	public boolean isFinding() {
		return false;
	}

	/**
	 * For example, ("photo", true) gives PHOTO_ID, while ("finding", true) and ("photo", false)
	 * both give FINDING_ID.
	 */
	public ColumnType getId(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_ID : FINDING_ID;
	}

	public ColumnType getDbid(String linkedTableName, boolean manager1) {
		boolean first = isFirst(linkedTableName);
		if (!manager1) {
			first = !first;
		}
		return first ? PHOTO_DATABASE_NUMBER : FINDING_DATABASE_NUMBER;
	}

	/**
	 * A null name throws a NullPointerException, and any name other than exactly "photo" selects
	 * the finding side.
	 */
	public boolean isFirst(String tableName) {
		return tableName.equals("photo");
	}
}
