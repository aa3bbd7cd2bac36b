/*
 * Manages photo entries of a project: it declares the photo table's columns, registers them with
 * the base entry manager and builds short identifying labels and duplicate reports from the film
 * number, picture number and file name. toString reads one non-deleted row by project key and
 * entry key and joins those three values. getPhotoString builds a similar label from export rows.
 * The two duplicate checks return entry keys grouped by the value they share. getEntries wraps the
 * inherited export and then sorts its result by file name.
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
   * Column names are table-qualified, such as "photo.Film"; the duplicate check strips the prefix
   * with ColumnHelper.removeDatabaseName so it can put its own table aliases in front.
   */
  public static final ColumnType FILM_NUMBER = new ColumnType(TABLENAME_PHOTO + ".Film",
      ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("FILM_NUMBER"))
      .setPriority(2100)
      .setForListing(true)
      .setMultiEditAllowed(false);
  public static final ColumnType PICTURE_NUMBER = new ColumnType(TABLENAME_PHOTO + ".Picture",
      ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("PICTURE_NUMBER"))
      .setPriority(2110)
      .setForListing(true)
      .setMultiEditAllowed(false);
  /**
   * FILE_NAME is the only column here with an input limit of 50 and with OrderByInformation
   * attached.
   */
  public static final ColumnType FILE_NAME = new ColumnType(TABLENAME_PHOTO + ".FileName",
      ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("FILE_NAME"))
      .setPriority(1020)
      .setForListing(true)
      .setMaxInputLength(50)
      .setMultiEditAllowed(false)
      .setOrderByInformation(new OrderByInformation());
  /**
   * Stored as an ID into the motive_type table, marked as language-dependent and mandatory;
   * RECORDING_DIRECTION works the same way against recording_direction.
   */
  public static final ColumnType MOTIVE_TYPE = new ColumnType(TABLENAME_PHOTO + ".Type",
      ColumnType.Type.ID, ColumnType.ExportType.GENERAL)
      .setIsLanguage(true)
      .setDisplayName(Loc.get("MOTIVE_TYPE"))
      .setConnectedTableName("motive_type")
      .setPriority(1030)
      .setMandatory(true);
  /**
   * Integer.MAX_VALUE as the input length leaves the free-text motive without a practical length
   * limit.
   */
  public static final ColumnType MOTIVE = new ColumnType(TABLENAME_PHOTO + ".Motive",
      ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("MOTIVE"))
      .setPriority(1040)
      .setMaxInputLength(Integer.MAX_VALUE);
  public static final ColumnType RECORDING_DIRECTION = new ColumnType(TABLENAME_PHOTO
      + ".RecordingDirection", ColumnType.Type.ID, ColumnType.ExportType.GENERAL)
      .setIsLanguage(true)
      .setConnectedTableName("recording_direction")
      .setDisplayName(Loc.get("RECORDING_DIRECTION"))
      .setPriority(1050)
      .setMandatory(true);
  /**
   * Mandatory date; continueForCustomValue treats an empty value and "0000-00-00" as the same date
   * during synchronisation.
   */
  public static final ColumnType RECORDING_DATE = new ColumnType(TABLENAME_PHOTO + ".Date",
      ColumnType.Type.DATE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("RECORDING_DATE"))
      .setPriority(1060)
      .setMandatory(true);
  public static final ColumnType COMMENTS = new ColumnType(TABLENAME_PHOTO + ".Comment",
      ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("COMMENTS"))
      .setPriority(1500);
  public static final ColumnType PRINTING_APPROVAL = new ColumnType(TABLENAME_PHOTO
      + ".CheckedPrintingApproval", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("CHECK_PRINT_APPROVAL"))
      .setPriority(1510);
  /**
   * Shares priority 1500 with COMMENTS, so the priority alone does not set an order between the
   * two.
   */
  public static final ColumnType READY_FOR_PUBLICATION = new ColumnType(TABLENAME_PHOTO
      + ".ReadyForPublication", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL)
      .setDisplayName(Loc.get("READY_FOR_PUBLICATION"))
      .setPriority(1500);

  /**
   * The columns are added after the super call, so they follow whatever the base constructor put
   * in dataColumns; IMPORTED is inherited and appended last.
   */
  public EBPhotoManager(int dbNumber, Connection conn, String databaseName, UserManager user,
      AbstractSynchronisationManager... manager) {
    super(TABLENAME_PHOTO, Loc.get("PHOTOS"), dbNumber, conn, databaseName, user, manager);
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

  /**
   * Photos carry no per-user information column, so null is returned.
   */
  @Override
  public DataColumn getUserInformation() {
    return null;
  }

  /**
   * Builds a label for one entry; only a row that matches both keys, the project and the entry,
   * and is not flagged as deleted is read.
   */
  @Override
  public String toString(Key projectKey, Key id, boolean html)
      throws StatementNotExecutedException {
    String SQL_PHOTOIDENT = "SELECT " + PICTURE_NUMBER + "," + FILM_NUMBER + "," + FILE_NAME
        + " FROM " + tableName + " WHERE " + PROJECT_ID + "=" + projectKey.getID() + " AND "
        + PROJECT_DATABASE_ID + "=" + projectKey.getDBID() + " AND " + ID + "=" + 
        id.getID() + " AND " + DATABASE_ID + "=" + id.getDBID() + " AND "
        + tableName + "." + DELETED + "=" + "'" + "N" + "'";
    try (xResultSet rs = executeSelect(SQL_PHOTOIDENT)) {

      if (rs.next()) {
        String pic = rs.getString(PICTURE_NUMBER);
        String film = rs.getString(FILM_NUMBER);
        String file = rs.getString(FILE_NAME);
        // Values that are null, empty or "-1" are skipped. For example, pic "12", film "-1" and
        // file "" give "12/" in plain mode, trimmed to "12"; in HTML mode they give
        // "<html>12<br>", trimmed to "<html>12</html>".
        String returnValue = (html ? "<html>" : "");
        if (pic != null && !pic.isEmpty() && !pic.equals("-1")) {
          returnValue += pic + (html ? "<br>" : "/");
        }
        if (film != null && !film.isEmpty() && !film.equals("-1")) {
          returnValue += film + (html ? "<br>" : "/");
        }
        if (file != null && !file.isEmpty() && !file.equals("-1")) {
          returnValue += file;
        }
        // Only the picture and film parts append a separator, so at most one trailing separator
        // has to be removed when the later parts were skipped.
        if (returnValue.endsWith("<br>")) {
          returnValue = returnValue.substring(0, returnValue.length() - "<br>".length());
        }
        if (returnValue.endsWith("/")) {
          returnValue = returnValue.substring(0, returnValue.length() - "/".length());
        }
        returnValue += (html ? "</html>" : "");
        return returnValue;
      }

    } catch (SQLException e) { throw new StatementNotExecutedException(SQL_PHOTOIDENT, e); }
    // Reached when no row matches, which includes entries flagged as deleted.
    return "not found";
  }

  /**
   * No columns are offered for the conflict display of photos.
   */
  @Override
  public ArrayList<ColumnType> getConflictDisplayColumns() {
    return null;
  }

  /**
   * Returns true only when one side's recording date is empty and the other's is "0000-00-00", so
   * both count as "no date". firstGlobalValue must also hold RECORDING_DATE whenever the local map
   * does, because its value is read without a check.
   */
  @Override
  protected boolean continueForCustomValue(HashMap<ColumnType,String> firstLocalValue,
      HashMap<ColumnType,String> firstGlobalValue) {
    if (firstLocalValue.containsKey(RECORDING_DATE)) {
      return (firstLocalValue.get(RECORDING_DATE).equals("")
          && firstGlobalValue.get(RECORDING_DATE).equals("0000-00-00"))
          || (firstGlobalValue.get(RECORDING_DATE).equals("")
          && firstLocalValue.get(RECORDING_DATE).equals("0000-00-00"));
    }
    return false;
  }

  /**
   * Scans every export row and keeps the last value seen for each of the three columns, so the row
   * visited last wins when several rows carry the same column. A column that no row carries stays
   * empty and is dropped by the overload.
   */
  public static String getPhotoString(ExportResult entries) {
    String pictureNumber = "";
    String filmNumber = "";
    String fileName = "";
    for (ExportRow entry : entries.getEntries().values()) {
      if (entry.containsKey(EBPhotoManager.PICTURE_NUMBER)) {
        pictureNumber = entry.getValue(EBPhotoManager.PICTURE_NUMBER);
      }
      if (entry.containsKey(EBPhotoManager.FILM_NUMBER)) {
        filmNumber = entry.getValue(EBPhotoManager.FILM_NUMBER);
      }
      if (entry.containsKey(EBPhotoManager.FILE_NAME)) {
        fileName = entry.getValue(EBPhotoManager.FILE_NAME);
      }
    }
    return getPhotoString(pictureNumber, filmNumber, fileName);
  }

  /**
   * Null, "-1" and "-1.0" all count as absent, which covers -1 rendered as an integer or as a
   * decimal. Example: ("5", "-1.0", "C:\\img\\a.jpg") gives "Bild: 5, Datei: a.jpg"; three absent
   * values give "error".
   */
  public static String getPhotoString(String pictureNumber, String filmNumber, String fileName) {
    boolean first = true;
    if(pictureNumber == null || pictureNumber.equals("-1") || pictureNumber.equals("-1.0")) {
      pictureNumber = "";
    }
    if(filmNumber == null || filmNumber.equals("-1") || filmNumber.equals("-1.0")) {
      filmNumber = "";
    }
    if(fileName == null || fileName.equals("-1") || fileName.equals("-1.0")) {
      fileName = "";
    }
    
    if(pictureNumber.isEmpty() && filmNumber.isEmpty() && fileName.isEmpty()) {
      return "error";
    }
    
    StringBuilder displayValue = new StringBuilder();
    
    if(!pictureNumber.isEmpty()){
      displayValue.append("Bild: ").append(pictureNumber);
      first = false;
    }
    if (!filmNumber.isEmpty()) {
      if(!first) {
        displayValue.append(", ");
      }
      displayValue.append("Film: ").append(filmNumber);
      first = false;
    }
    if (!fileName.isEmpty()) {
      if(!first) {
        displayValue.append(", ");
      }
      // only the last path segment of the file name is shown
      String[] fileNameSplitted = fileName.replace("\\", "/").split("/");
      // Backslashes are turned into slashes first, so Windows-style and slash-separated paths
      // split the same way; a name without a separator stays whole.
      displayValue.append("Datei: ").append(fileNameSplitted[fileNameSplitted.length - 1]);
    }
    return displayValue.toString();
  }

  @Override
  protected ArrayList<ColumnType> getSortColumns() {
    ArrayList<ColumnType> sortColumns = new ArrayList<>();
    sortColumns.add(FILM_NUMBER);
    sortColumns.add(PICTURE_NUMBER);
    sortColumns.add(FILE_NAME);
    return sortColumns;
  }

  /**
   * Finds non-deleted photo entries of the project that share the same film and picture number
   * with another entry.
   *
   * @return the keys of the duplicated entries, grouped by film and picture number
   * @throws StatementNotExecutedException
   */
  public HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> checkForDuplicatedPictureFilmNumber(
      Key projectID)
      throws StatementNotExecutedException {
    HashMap<PhotonumberFilmnumberEntry, ArrayList<Key>> duplicates = new HashMap<>();
    String filmNumbercolunmName = ColumnHelper.removeDatabaseName(FILM_NUMBER.getColumnName());
    String pictureNumbercolunmName = ColumnHelper.removeDatabaseName(PICTURE_NUMBER.getColumnName());
    // Self-join pairing each row with any other row (a different ID/DATABASE_ID pair) in the same
    // project that has equal film and picture numbers; both rows must be non-deleted. Rows whose
    // film and picture are both -1 are excluded, but a single -1 still counts. DISTINCT lists a
    // row once even if it has several partners.
    String SQL_DUPLICATED_IDENT = "SELECT DISTINCT i1." + ID + ", i1." + 
        DATABASE_ID + ", i1." + PROJECT_ID + ", i1." + PROJECT_DATABASE_ID
        + ", i1." + filmNumbercolunmName
        + ", i1." + pictureNumbercolunmName + " FROM "
        + tableName + " i1 JOIN " + tableName + " i2 ON i1." + filmNumbercolunmName
        + " = i2." + filmNumbercolunmName + " AND i1." + pictureNumbercolunmName + " = i2."
        + pictureNumbercolunmName + " AND i1." + 
        PROJECT_ID + " = i2." + PROJECT_ID + " AND i1." + 
        PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID + " AND NOT (i1." + 
        ID + " = i2." + ID + " AND i1." + 
        DATABASE_ID + "=i2." + DATABASE_ID + ") WHERE i1."
        + 
        PROJECT_ID + " = " + projectID.getID() + " AND i1." + 
        PROJECT_DATABASE_ID + " = " + 
        projectID.getDBID() + " AND i1." + 
        DELETED + "=" + "'" + "N" + "'" + "AND i2." + 
        DELETED + "=" + "'" + "N" + "'" + " AND NOT (i1." + filmNumbercolunmName
        + "=" + "-1" + " AND i1." + pictureNumbercolunmName + "="
        + "-1" + ");";
    
    try (xResultSet rs = executeSelect(SQL_DUPLICATED_IDENT)) {
      // Each result row is filed under a PhotonumberFilmnumberEntry built from its film and
      // picture number; the first row of a group creates that group's UniqueArrayList. With no
      // duplicates the map stays empty.
      while (rs.next()) {
        Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
        int filmNumber = rs.getInt(filmNumbercolunmName);
        int pictureNumber = rs.getInt(pictureNumbercolunmName);
        PhotonumberFilmnumberEntry entyy = new PhotonumberFilmnumberEntry(filmNumber, pictureNumber);
        ArrayList<Key> keys = duplicates.get(entyy);
        if (keys == null) {
          keys = new UniqueArrayList<>();
          duplicates.put(entyy, keys);
        }
        keys.add(key);
        
      }

    } catch (SQLException e) { throw new StatementNotExecutedException(SQL_DUPLICATED_IDENT, e); }
    return duplicates;
  }

  /**
   * Finds photo entries of the project that share the same file name with another entry.
   *
   * @return the keys of the duplicated entries, grouped by file name
   * @throws StatementNotExecutedException
   */
  public HashMap<String, ArrayList<Key>> checkForDuplicatedPhotoFileNames(Key projectID)
      throws StatementNotExecutedException {
    // Delegates to the inherited file-name check, run on FILE_NAME.
    return checkForDuplicatedFileNames(projectID, FILE_NAME);
  }

  @Override
  public String getDisplayName() {
    return Loc.get("PHOTO");
  }

  @Override
  public ExportResult getEntries(DataSetOld db, ArrayList planID, ColumnType.ExportType type,
      boolean conflict, int offset, int count, ArrayList filterNames,
      HashMap filter, boolean hideNonDefaultFields, boolean includeExternalTables)
      throws NotLoggedInException, NotLoadedException, StatementNotExecutedException,
      NoRightException {
    // Sorting runs on the result after the base call returns, so it orders only the rows that call
    // delivered for the given offset and count.
    ExportResult entries = super.getEntries(db, planID, type, conflict, offset, count,
        filterNames, filter, hideNonDefaultFields, includeExternalTables);
    sortEntriesOfExportResult(entries, FILE_NAME);
    return entries;
  }
}
