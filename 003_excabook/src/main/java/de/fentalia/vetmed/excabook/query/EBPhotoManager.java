/*
 * Reads and formats entries of the "photo" table for a project. The column definitions are
 * registered on the inherited column list in the constructor and reused directly inside SQL
 * strings, because each name is already qualified with the table name. Photos are identified for
 * display by picture number, film number and file name, with "-1" treated as an unset value.
 * toString formats one stored row and getPhotoString formats export rows. Duplicate checks and
 * entry export delegate most of the database work to the base manager.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.excabook.datatype.PhotonumberFilmnumberEntry;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class EBPhotoManager extends EBAbstractBaseEntryManager {
	
	public static final String TABLENAME_PHOTO = "photo";
	/**
	 * Film, picture and file name can only be edited one entry at a time, since multi-edit is
	 * switched off for them.
	 */
	public static final ColumnType FILM_NUMBER = new ColumnType(TABLENAME_PHOTO+".Film", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FILM_NUMBER")).setPriority(2100).setForListing(true).setMultiEditAllowed(false);
	public static final ColumnType PICTURE_NUMBER = new ColumnType(TABLENAME_PHOTO+".Picture", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("PICTURE_NUMBER")).setPriority(2110).setForListing(true).setMultiEditAllowed(false);
	/**
	 * The file name is limited to 50 input characters and is the only column here given ordering
	 * information.
	 */
	public static final ColumnType FILE_NAME = new ColumnType(TABLENAME_PHOTO+".FileName", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FILE_NAME")).setPriority(1020).setForListing(true).setMaxInputLength(50).setMultiEditAllowed(false).setOrderByInformation(new OrderByInformation());
	/**
	 * Motive type and recording direction store IDs that point into the "motive_type" and
	 * "recording_direction" tables, and both are mandatory.
	 */
	public static final ColumnType MOTIVE_TYPE = new ColumnType(TABLENAME_PHOTO+".Type", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setIsLanguage(true).setDisplayName(Loc.get("MOTIVE_TYPE")).setConnectedTableName("motive_type").setPriority(1030).setMandatory(true);
	/**
	 * Integer.MAX_VALUE as the input length leaves the motive text effectively unbounded.
	 */
	public static final ColumnType MOTIVE = new ColumnType(TABLENAME_PHOTO+".Motive", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("MOTIVE")).setPriority(1040).setMaxInputLength(Integer.MAX_VALUE);
	public static final ColumnType RECORDING_DIRECTION = new ColumnType(TABLENAME_PHOTO+".RecordingDirection", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setIsLanguage(true).setConnectedTableName("recording_direction").setDisplayName(Loc.get("RECORDING_DIRECTION")).setPriority(1050).setMandatory(true);
	public static final ColumnType RECORDING_DATE = new ColumnType(TABLENAME_PHOTO+".Date", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("RECORDING_DATE")).setPriority(1060).setMandatory(true);
	public static final ColumnType COMMENTS = new ColumnType(TABLENAME_PHOTO+".Comment", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(1500);
	public static final ColumnType PRINTING_APPROVAL = new ColumnType(TABLENAME_PHOTO+".CheckedPrintingApproval", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("CHECK_PRINT_APPROVAL")).setPriority(1510);
	public static final ColumnType READY_FOR_PUBLICATION = new ColumnType(TABLENAME_PHOTO+".ReadyForPublication", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("READY_FOR_PUBLICATION")).setPriority(1500);

    public EBPhotoManager(int clientID, Connection connection, String databaseName, UserManager userManager, AbstractSynchronisationManager... synchronisationManagers) {
	    super(TABLENAME_PHOTO, Loc.get("PHOTOS"), clientID, connection, databaseName, userManager, synchronisationManagers);
		// The order of additions fixes the order of the photo columns in the manager's column
		// list; IMPORTED is inherited from the base manager.
		dataColumns.add(MOTIVE_TYPE);
		dataColumns.add(MOTIVE);
		dataColumns.add(COMMENTS);
		dataColumns.add(RECORDING_DIRECTION);
		dataColumns.add(RECORDING_DATE);
		dataColumns.add(FILM_NUMBER);
		dataColumns.add(PICTURE_NUMBER);
		dataColumns.add(FILE_NAME);
		dataColumns.add(PRINTING_APPROVAL);
		dataColumns.add(READY_FOR_PUBLICATION);
		dataColumns.add(IMPORTED);
    }

	@Override
	public DataColumn getUserInformation(){
		return null;
	}

	@Override
	public String toString(Key projectKey, Key key, boolean includeProjectID) throws StatementNotExecutedException {
		// The query matches one entry by both parts of the project key and of the entry key, and
		// skips rows flagged as deleted.
		String sql = "SELECT "+PICTURE_NUMBER+","+FILM_NUMBER+","+FILE_NAME+" FROM "+tableName+" WHERE "+PROJECT_ID+"="+projectKey.getID()+" AND "+PROJECT_DATABASE_ID+"="+projectKey.getDBID()+" AND "+ID+"="+key.getID()+" AND "+DATABASE_ID+"="+key.getDBID()+" AND "+tableName+"."+DELETED+"='"+"N"+"'";
		try{
			try(xResultSet rs = executeSelect(sql)){
				if(rs.next()) {
					String pictureNumber = rs.getString(PICTURE_NUMBER);
					String filmNumber = rs.getString(FILM_NUMBER);
					String fileName = rs.getString(FILE_NAME);
					// With includeProjectID set, the parts are wrapped in html and separated by
					// line breaks; otherwise they are joined with "/".
					String showNumber = includeProjectID?"<html>":"";
					// Each part is appended only when it is non-null, non-empty and not "-1".
					// Example: picture "12", film "3", no file name gives "12/3/" in plain mode,
					// and the trailing "/" is removed below.
					if(pictureNumber != null && !pictureNumber.isEmpty() && !pictureNumber.equals("-1")) showNumber += pictureNumber+(includeProjectID?"<br>":"/");
					if(filmNumber != null && !filmNumber.isEmpty() && !filmNumber.equals("-1")) showNumber += filmNumber+(includeProjectID?"<br>":"/");
					if(fileName != null && !fileName.isEmpty() && !fileName.equals("-1")) showNumber += fileName;
					// Only the last appended separator can be left dangling, so at most one is
					// stripped. In HTML mode "<html>12<br>3<br>" becomes "<html>12<br>3", then
					// gets its closing tag.
					if(showNumber.endsWith("<br>")) showNumber = showNumber.substring(0, showNumber.length()-"<br>".length());
					if(showNumber.endsWith("/")) showNumber = showNumber.substring(0, showNumber.length()-"/".length());
					showNumber += (includeProjectID?"</html>":"");
					return showNumber;
				}else{
					// A missing or deleted entry yields the literal text "not found" instead of an
					// exception.
					return "not found";
				}
			}
		}catch(SQLException e){
			throw new StatementNotExecutedException(sql, e);
		}
	}

	@Override
    public ArrayList<ColumnType> getConflictDisplayColumns(){
        return null;
    }

	@Override
	protected boolean continueForCustomValue(HashMap<ColumnType, String> firstLocalValue, HashMap<ColumnType, String> firstGlobalValue){
		// Returns true only when one side holds an empty date and the other holds "0000-00-00". If
		// the local map has no recording date, the result is false.
		if(firstLocalValue.containsKey(RECORDING_DATE)){
			return (firstLocalValue.get(RECORDING_DATE).equals("") && firstGlobalValue.get(RECORDING_DATE).equals("0000-00-00")) || (firstGlobalValue.get(RECORDING_DATE).equals("") && firstLocalValue.get(RECORDING_DATE).equals("0000-00-00"));
		}else{
			return false;
		}
	}

	/**
	 * All rows are scanned, and a later row that contains a column overwrites the value taken from
	 * an earlier one, so the last occurrence wins.
	 */
	public static String getPhotoString(ExportResult r){
		String pictureNumber = "";
		String filmNumber = "";
		String fileName = "";
		for(ExportRow entry : r.getEntries().values()){
			if(entry.containsKey(PICTURE_NUMBER)) pictureNumber = entry.getValue(PICTURE_NUMBER);
			if(entry.containsKey(FILM_NUMBER)) filmNumber = entry.getValue(FILM_NUMBER);
			if(entry.containsKey(FILE_NAME)) fileName = entry.getValue(FILE_NAME);
		}
		return getPhotoString(pictureNumber, filmNumber, fileName);
	}

	public static String getPhotoString(String pictureNumber, String filmNumber, String fileName){
		// Both "-1" and "-1.0" count as unset, covering a number exported in integer or decimal
		// form.
		if(pictureNumber == null || pictureNumber.equals("-1") || pictureNumber.equals("-1.0")) pictureNumber = "";
		if(filmNumber == null || filmNumber.equals("-1") || filmNumber.equals("-1.0")) filmNumber = "";
		if(fileName == null || fileName.equals("-1") || fileName.equals("-1.0")) fileName = "";
		// Returns "error" when none of the three values is left after normalising.
		if(pictureNumber.isEmpty() && filmNumber.isEmpty() && fileName.isEmpty()) return "error";
		boolean oneElementSet = false;
		StringBuilder displayValue = new StringBuilder();
		// Parts are comma-separated and labelled. Example: ("5", "-1.0", "C:\img\a.jpg") gives
		// "Bild: 5, a.jpg".
		if(!pictureNumber.isEmpty()){
			displayValue.append("Bild: ").append(pictureNumber);
			oneElementSet = true;
		}
		if(!filmNumber.isEmpty()){
			if(oneElementSet){
				displayValue.append(", ");
			}
			displayValue.append("Film: ").append(filmNumber);
			oneElementSet = true;
		}
		if(!fileName.isEmpty()){
			if(oneElementSet) displayValue.append(", ");
			// Backslashes are turned into slashes so both Windows and Unix paths lose their
			// directory part, and only the last path segment is shown.
			String[] fileNameSplitted = fileName.replace("\\", "/").split("/");
			displayValue.append(fileNameSplitted[fileNameSplitted.length-1]);
		}

		return displayValue.toString();
	}

	@Override
	protected ArrayList<ColumnType> getSortColumns(){
		// Entries sort by film number first, then picture number, then file name.
		ArrayList<ColumnType> sortColumns = new ArrayList<>();
		sortColumns.add(FILM_NUMBER);
		sortColumns.add(PICTURE_NUMBER);
		sortColumns.add(FILE_NAME);
		return sortColumns;
	}

	/**
	 * Finds entries in one project that share a film and picture number with another undeleted
	 * entry. The result maps each number pair to the keys of all entries that carry it.
	 */
	public HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> checkForDuplicatedPictureFilmNumber(Key projectKey) throws StatementNotExecutedException{
		HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> duplicates = new HashMap<>();
		// The bare column names are needed so they can be prefixed with the self-join aliases i1
		// and i2.
		String filmNumberColumn = ColumnHelper.removeDatabaseName(FILM_NUMBER.getColumnName());
        String pictureNumberColumn = ColumnHelper.removeDatabaseName(PICTURE_NUMBER.getColumnName());
		// The join pairs each row with every other row, by ID and database ID, that has the same
		// film number, picture number and project. Rows where both numbers are -1 are left out.
		// Because the join requires equal numbers, excluding them on i1 excludes them on i2 as
		// well.
		String sql = "SELECT DISTINCT i1." + ID + ", i1." + DATABASE_ID + ", i1." + PROJECT_ID + ", i1." + PROJECT_DATABASE_ID + ", i1." + filmNumberColumn + ", i1." + pictureNumberColumn + " FROM " + tableName + " i1 JOIN " + tableName + " i2" +
				" ON i1." + filmNumberColumn + " = i2." + filmNumberColumn + " AND i1." + pictureNumberColumn + " = i2." + pictureNumberColumn +
				" AND i1." + PROJECT_ID + " = i2." + PROJECT_ID + " AND i1." + PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID +
				" AND NOT (i1." + ID + " = i2." + ID + " AND i1." + DATABASE_ID + "=i2." + DATABASE_ID + ")" +
				" WHERE i1." + PROJECT_ID + " = " + projectKey.getID() + " AND i1." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " AND i1." + DELETED + "='" + "N" + "'AND i2." + DELETED + "='" + "N" + "' AND NOT (i1." + filmNumberColumn + "=-1 AND i1." + pictureNumberColumn + "=-1);";
		try(xResultSet rs = executeSelect(sql)){
			while(rs.next()){
				Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
				int filmNumber = rs.getInt(filmNumberColumn);
				int pictureNumber = rs.getInt(pictureNumberColumn);
				PhotonumberFilmnumberEntry entyy = new PhotonumberFilmnumberEntry(filmNumber, pictureNumber);
				// Rows are grouped by their film and picture pair. Each group's UniqueArrayList is
				// created on first sight of the pair.
				ArrayList<Key> keys = duplicates.get(entyy);
				if(keys == null) {
					keys = new UniqueArrayList<>();
					duplicates.put(entyy, keys);
				}
				keys.add(key);
			}
		}catch(SQLException e){
			throw new StatementNotExecutedException(sql, e);
		}
		return duplicates;
	}

	public HashMap<String, ArrayList<Key>> checkForDuplicatedPhotoFileNames(Key projectKey) throws StatementNotExecutedException{
		// File-name duplicates use the base manager's generic check, applied to the FILE_NAME
		// column.
		return checkForDuplicatedFileNames(projectKey, FILE_NAME);
	}

	@Override
	public String getDisplayName(){
		return Loc.get("PHOTO");
	}

	@Override
	public ExportResult getEntries(DataSetOld project, ArrayList sortColumns, ColumnType.ExportType exportType, boolean conflicts, int page, int pageLength, ArrayList extraColumns, HashMap names, boolean onlyVisibleColumns, boolean externalTables) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException{
		// The base manager loads and pages the entries. The result is then passed to
		// sortEntriesOfExportResult with FILE_NAME before it is returned.
		ExportResult result = super.getEntries(project, sortColumns, exportType, conflicts, page, pageLength, extraColumns, names, onlyVisibleColumns, externalTables);
		sortEntriesOfExportResult(result, FILE_NAME);
		return result;
	}
}
