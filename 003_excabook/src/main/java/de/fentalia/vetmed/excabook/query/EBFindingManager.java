/*
 * Manages the finding table of a project: it defines the finding columns, registers them with the
 * base entry manager and answers finding-specific queries built as SQL strings and run through
 * executeSelect. The lookups cover a finding's label, findings not linked to any feature, distinct
 * box numbers, and check lists of duplicated labels and of missing dates. Export results from the
 * base getEntries are post-processed: a derived material group column is added, and a blank
 * material is filled in from the finding group. getFeatureNumbers works the other way round and
 * writes finding labels and ACPP data into the rows of another cross-linked manager's export. The
 * last constructed manager is also kept in a static field that getInstance hands out.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryKey;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.helper.ColumnHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractSynchronisationManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each query here filters by both parts of a key, the ID and the database ID, because an entry is
 * only identified by the pair; the project key is matched the same way.
 */
public class EBFindingManager extends EBAbstractBaseEntryManager {
    
    /**
     * Logger for the class.
     */
    private static final Logger logger = LoggerFactory.getLogger(EBFindingManager.class);
		
    //////////////////////////////////////////////////////////////
    ////////////// Database and column definitions ///////////////
    //////////////////////////////////////////////////////////////
    /**
     * Table name of the manager
     */
    public final static String TABLENAME_FINDING = "finding";
    
    /**
     * Priority 1980 puts the label number ahead of LABEL (2000) and every other finding column; it
     * is mandatory, shown in listings, and multi-edit is switched off for it.
     */
    public final static ColumnType FINDS_LABEL_NUMBER = new ColumnType("finding.FindsLabelNumber", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("FINDS_LABEL_NUMBER")).setMandatory(true).setForListing(true).setPriority(1980).setMultiEditAllowed(false);

    public final static ColumnType LABEL = new ColumnType("finding.Label", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("LABEL")).setMandatory(true).setMaxInputLength(200).setPriority(2000);

    /**
     * Stored as an ID into the findinggroup table; its exported string is compared with the
     * EBFindingGroupValues values in the export post-processing below.
     */
    public final static ColumnType FINDING_GROUP = new ColumnType("finding.FindingGroup", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setConnectedTableName("findinggroup").setDisplayName(Loc.get("FINDING_GROUP")).setPriority(2005).setMandatory();

    /**
     * Hierarchic column into the material table; getMaterialGroupForEntryKey walks that hierarchy
     * through the ParentID column.
     */
    public final static ColumnType MATERIAL = new ColumnType("finding.Material", ColumnType.Type.HIERARCHIC, ColumnType.ExportType.GENERAL).setConnectedTableName("material").setDisplayName(Loc.get("MATERIAL")).setForListing(true).setMandatory().setPriority(2010).setIsLanguage(true);

	/**
	 * Derived column that the constructor does not register, so it is never loaded or stored; it
	 * only appears in export results. Its priority is MATERIAL's plus one, 2010 + 1 = 2011, which
	 * places it right after the material.
	 */
	public final static ColumnType MATERIAL_GROUP = new ColumnType("finding.MaterialGroup", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("MATERIAL_GROUP")).setPriority(MATERIAL.getPriority()+1);

    public final static ColumnType PRELINQUARY_DATATION = new ColumnType("finding.PrelinquaryDatation", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setIsSort(true).setConnectedTableName("preliminary_datation").setDisplayName(Loc.get("PRELINQUARY_DATATION")).setPriority(2020);

    public final static ColumnType FURTHER_DESCRIPTION = new ColumnType("finding.Description", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FINDING_DESCRIPTION")).setPriority(2030);

    public final static ColumnType COMMENTS = new ColumnType("finding.Comment", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENTS")).setPriority(2040);

    /**
     * Both position columns are language-dependent IDs into their own lookup tables, and
     * multi-edit is disabled for them.
     */
    public final static ColumnType POSITION_PLANUM = new ColumnType("finding.PositionPlanum", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setIsLanguage(true).setConnectedTableName("position_planum").setDisplayName(Loc.get("POSITION_PLANUM")).setPriority(2050).setMultiEditAllowed(false);

    public final static ColumnType POSITION_PROFILE = new ColumnType("finding.PositionProfile", ColumnType.Type.ID, ColumnType.ExportType.GENERAL).setIsLanguage(true).setConnectedTableName("position_profile").setDisplayName(Loc.get("POSITION_PROFILE")).setPriority(2060).setMultiEditAllowed(false);

    /**
     * The stored date may be "0000-00-00" or "0001-01-01"; checkForMissingDateValues treats both,
     * and NULL, as missing.
     */
    public final static ColumnType FINDING_DATE = new ColumnType("finding.Date", ColumnType.Type.DATE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FINDING_DATE")).setPriority(2070);

    public final static ColumnType EXCAVATOR = new ColumnType("finding.PersonInCharge", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("EXCAVATOR")).setPriority(2080);

    public final static ColumnType CLEANING = new ColumnType("finding.Cleaning", ColumnType.Type.VALUE_THESAURUS, ColumnType.ExportType.GENERAL).setConnectedTableName("cleaning").setDisplayName(Loc.get("CLEANING")).setPriority(2090);

    public final static ColumnType FIND_BOX_NUMBER = new ColumnType("finding.FindBoxNumber", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("FIND_BOX_NUMBER")).setPriority(2100);

    public final static ColumnType PRINTING_APPROVAL = new ColumnType("finding.CheckedPrintingApproval", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("CHECK_PRINT_APPROVAL")).setPriority(2110);

    public final static ColumnType COMMENT_RESTORATION = new ColumnType("finding.CommentRestoration", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("COMMENT_RESTORATION")).setMaxInputLength(100).setPriority(2120);

    /**
     * A boolean column that still carries a maximum input length of 100, the same as
     * COMMENT_RESTORATION.
     */
    public final static ColumnType ACQUIRED_FOR_RESTORATION = new ColumnType("finding.AcquiredForRestoration", ColumnType.Type.BOOLEAN, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("ACQUIRED_FOR_RESTORATION")).setMaxInputLength(100).setPriority(2130);
    

    ////////////////////////////////////////////////
    ////////////// Static variables ////////////////
    ////////////////////////////////////////////////
    /**
     * Instance of the class
     */
    private static EBFindingManager INSTANCE;
	
    ////////////////////////////////////////////////
    ////////////// Public methods //////////////////
    ////////////////////////////////////////////////

    public EBFindingManager(int dbNumber, Connection c, String databaseName, UserManager user, AbstractSynchronisationManager... manager) {
        // The table name and the localized "FINDING" label go to the base manager, which owns
        // dataColumns, tableName and the shared column constants used below.
        super(EBFindingManager.TABLENAME_FINDING, Loc.get("FINDING"), dbNumber, c, databaseName, user, manager);
        // The order of these add calls is the order in which the columns are registered; the sort
        // priorities set on each ColumnType are a separate ordering.
        dataColumns.add(FINDS_LABEL_NUMBER);
        dataColumns.add(EXCAVATOR);
        dataColumns.add(LABEL);
        dataColumns.add(FURTHER_DESCRIPTION);
        dataColumns.add(FINDING_DATE);
        dataColumns.add(FIND_BOX_NUMBER);
        dataColumns.add(FINDING_GROUP);
        dataColumns.add(MATERIAL);
        dataColumns.add(COMMENTS);
        dataColumns.add(CLEANING);
        dataColumns.add(PRELINQUARY_DATATION);
        dataColumns.add(POSITION_PLANUM);
        dataColumns.add(POSITION_PROFILE);
        dataColumns.add(PRINTING_APPROVAL);
        dataColumns.add(COMMENT_RESTORATION);
        dataColumns.add(ACQUIRED_FOR_RESTORATION);
        // IMPORTED is a column inherited from the base manager, not one defined in this class.
        dataColumns.add(IMPORTED);
        // Registering the instance last means getInstance only returns a manager whose column list
        // is already complete.
        EBFindingManager.INSTANCE = this;
    }

    /**
     * May return null if no EBFindingManager has been constructed yet; callers such as the static
     * helpers of other managers rely on construction happening first.
     */
    public static EBFindingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Do not use for findings
     *
     * @return
     */
    @Override
    public DataColumn getUserInformation() {
        // Findings have no user information column, so callers of this override get null and must
        // handle it.
        return null;
    }

    @Override
    public String toString(Key projectKey, Key keyOne, boolean html) throws StatementNotExecutedException {
        // Only undeleted rows match, and the finding must belong to the given project, so a
        // finding of another project gives "not found" even if its key exists.
        String query = "SELECT " + FINDS_LABEL_NUMBER
                + " FROM " + tableName
                + " WHERE " + PROJECT_ID + "=" + projectKey.getID()
                + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID()
                + " AND " + ID + "=" + keyOne.getID()
                + " AND " + DATABASE_ID + "=" + keyOne.getDBID()
                + " AND " + tableName + "." + DELETED + "='N'";
        try (xResultSet rs = executeSelect(query)) {
        	// A missing row yields the literal text "not found" rather than an exception.
        	if(!rs.next()) {
        		return "not found";
        	}
            String findsLabel = rs.getString(EBFindingManager.FINDS_LABEL_NUMBER);
            
            String s = "";
            // A null or empty label gives an empty string, so for an existing finding the result
            // is either the label or "".
            if(findsLabel != null && !findsLabel.isEmpty()) {
                s += findsLabel;
            }
            return s;
        } catch (SQLException ex) {
            throw new StatementNotExecutedException(query, ex);
        }
        
    }
    
    /**
     * Do not use for findings
     *
     * @return
     */
    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        // As with getUserInformation, callers receive null instead of a column list.
        return null;
    }
    
    /**
     * Returns the keys of the project's findings that have no row in map_feature_finding matching
     * the finding's ID, database ID, project ID and project database ID, that is, findings not
     * assigned to any feature.
     */
    public ArrayList<Key> getNotMappedEntries(ProjectDataSet project) throws StatementNotExecutedException {
        ArrayList<Key> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The NOT EXISTS subquery is correlated on all four key columns, so a mapping that exists
        // only under another project does not count as a mapping here.
        sb.append("SELECT ").append(ID).append(",").append(DATABASE_ID).append(" FROM ").
            append(TABLENAME_FINDING).append(" WHERE ").
            append(PROJECT_ID).append("=").append(project.getProjectKey().getID()).append(" AND ").
            append(PROJECT_DATABASE_ID).append("=").append(project.getProjectKey().getDBID()).append(" ").
            append("AND NOT EXISTS( SELECT 1 FROM ").append("map_feature_finding").
            append(" WHERE ").append(TABLENAME_FINDING).append(".").append(ID).append("=").
            append(EBCrossLinkedFeatureFindingManager.FINDING_ID).append(" AND ").
            append(TABLENAME_FINDING).append(".").append(DATABASE_ID).append("=").append(EBCrossLinkedFeatureFindingManager.FINDING_DATABASE_NUMBER).
            append(" AND ").append(TABLENAME_FINDING).append(".").append(PROJECT_ID).append("=").append("map_feature_finding").
            append(".").append(EBCrossLinkedFeatureFindingManager.PROJECT_ID).append(" AND "). 
            append(TABLENAME_FINDING).append(".").append(PROJECT_DATABASE_ID).append("=").append("map_feature_finding").
            append(".").append(EBCrossLinkedFeatureFindingManager.PROJECT_DATABASE_ID).append(")");
        
        try (xResultSet rs = executeSelect(sb.toString())) {
            while (rs.next()) {
                // The list is a plain ArrayList built straight from the rows; an empty project
                // gives an empty list.
                list.add(new Key(rs.getInt(ID), rs.getInt(DATABASE_ID)));
            }
        } catch (SQLException ex) {
            throw new StatementNotExecutedException(sb.toString(), ex);
        }
        return list;
    }

    /**
     * Only the finding date is checked: an empty value on one side and
     * "0000-00-00" on the other side are treated as the same value.
     * @param firstLocalValue
     * @param firstGlobalValue
     * @return
     */
    @Override
    protected boolean continueForCustomValue(HashMap<ColumnType, String> firstLocalValue, HashMap<ColumnType, String> firstGlobalValue) {
        // The check only happens when the local map holds a date; the pair ("", "0000-00-00") in
        // either order returns true, while ("", "") or two different real dates return false.
        if (firstLocalValue.containsKey(FINDING_DATE)) {
            return (firstLocalValue.get(FINDING_DATE).isEmpty() && firstGlobalValue.get(FINDING_DATE).equals("0000-00-00"))
                    || (firstGlobalValue.get(FINDING_DATE).isEmpty() && firstLocalValue.get(FINDING_DATE).equals("0000-00-00"));
        }
        // Returning false for every other column set means no other value pair is treated as equal
        // by this override.
        return false;
    }

    /**
     * Fills finding label numbers into the export rows of another cross-linked manager: for each
     * linked entry of that manager it appends the labels of its findings, and optionally the ACPP
     * text of the feature behind each finding into addColumn. With null or empty keys nothing is
     * queried and result stays unchanged.
     */
    public void getFeatureNumbers(ExportResult result, Key project, ArrayList<Key> keys, AbstractCrossLinkedManager otherManager, String tableToCheck, ColumnType addColumn) throws StatementNotExecutedException {
        StringBuilder keyQuery = new StringBuilder();
        if (keys != null && !keys.isEmpty()) {
            // The key filter becomes one OR-group of ID/database-ID pairs on otherManager's
            // columns; for keys (5,1) and (7,2) the loop yields " AND ((id=5 AND dbid= 1) OR(id=7
            // AND dbid= 2) OR".
            keyQuery = new StringBuilder(" AND (");
            for (Key key : keys) {
                keyQuery.append("(").append(otherManager.getId(tableToCheck)).append("=").append(key.getID())
                        .append(" AND ").append(otherManager.getDbid(tableToCheck)).append("= ").append(key.getDBID()).append(") OR");
            }
            // Cutting the trailing "OR" and closing the group turns the example into " AND ((id=5
            // AND dbid= 1) OR(id=7 AND dbid= 2) )", which is appended at the very end of the WHERE
            // clause.
            if (keyQuery.toString().endsWith("OR")) {
                keyQuery = new StringBuilder(keyQuery.substring(0, keyQuery.length() - 2) + ")");
            }
            // The four scalar subqueries each fetch one ACPP value (area, cut, planum, profile)
            // for the current row, limited to the project, and alias it by the column name so
            // getACPPString can read it from the result set. The FROM list joins otherManager's
            // table to the finding, and the finding through map_feature_finding to the feature in
            // inputunit, all restricted to the project and to undeleted rows.
            String query = " SELECT " + FINDS_LABEL_NUMBER
                    + ", (Select " + EBACPPManager.AREA + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + EBFeatureManager.ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + EBFeatureManager.ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID() + ")"
                    + " as '" + EBACPPManager.AREA + "'"
                    + ",(Select " + EBACPPManager.CUT + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + EBFeatureManager.ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + EBFeatureManager.ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID() + ")"
                    + "as '" + EBACPPManager.CUT + "'"
                    + ",(Select " + EBACPPManager.PLANUM + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + EBFeatureManager.ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + EBFeatureManager.ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID() + ")"
                    + "as '" + EBACPPManager.PLANUM + "'"
                    + ",(Select " + EBACPPManager.PROFILE + " FROM " + EBACPPManager.getInstance().getTableName() + " WHERE " + EBFeatureManager.ACPP_ID + " = " + "acpp" + "." + EBACPPManager.ID + " AND " + EBFeatureManager.ACPP_DATABASE_NUMBER + " = " + "acpp" + "." + EBACPPManager.DATABASE_ID + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + "acpp" + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID() + ")"
                    + "as '" + EBACPPManager.PROFILE + "'"
                    + "," + otherManager.getId(tableToCheck) + ", " + otherManager.getDbid(tableToCheck)
                    + " FROM " + otherManager.getTableName() + "," + tableName + "," + "inputunit" + "," + "map_feature_finding" + " WHERE " + otherManager.getTableName() + "." + AbstractCrossLinkedManager.PROJECT_ID + " = " + project.getID() + " AND " + otherManager.getTableName() + "." + AbstractCrossLinkedManager.PROJECT_DATABASE_ID + " = " + project.getDBID()
                    + " AND " + tableName + "." + PROJECT_ID + " = " + project.getID() + " AND " + tableName + "." + PROJECT_DATABASE_ID + " = " + project.getDBID()
                    + " AND " + otherManager.getId(tableToCheck, false) + "=" + TABLENAME_FINDING + "." + ID + " AND " + otherManager.getDbid(tableToCheck, false) + "=" + TABLENAME_FINDING + "." + DATABASE_ID
                    + " AND " + EBCrossLinkedFeatureFindingManager.FINDING_ID + "=" + TABLENAME_FINDING + "." + ID + " AND " + EBCrossLinkedFeatureFindingManager.FINDING_DATABASE_NUMBER + "=" + TABLENAME_FINDING + "." + DATABASE_ID
                    + " AND " + "map_feature_finding" + "." + PROJECT_ID + " = " + project.getID() + " AND " + "map_feature_finding" + "." + PROJECT_DATABASE_ID + " = " + project.getDBID()
                    + " AND " + EBCrossLinkedFeatureFindingManager.FEATURE_ID + "=" + "inputunit" + "." + ID + " AND " + EBCrossLinkedFeatureFindingManager.FEATURE_DATABASE_NUMBER + "=" + "inputunit" + "." + DATABASE_ID
                    + " AND " + "map_feature_finding" + "." + DELETED + " = '" + "N" + "' " + " AND " + otherManager.getTableName() + "." + DELETED + " = '" + "N" + "' " + " AND " + tableName + "." + DELETED + " = '" + "N" + "' " + keyQuery;
            try (xResultSet rs = executeSelect(query)) {
                // This result set is closed by the try-with-resources, as in the other queries.
                while (rs.next()) {
                    // The row key comes from otherManager's ID columns, so several findings linked
                    // to the same entry add up in one export row.
                    Key key = new Key(rs.getInt(otherManager.getId(tableToCheck)), rs.getInt(otherManager.getDbid(tableToCheck)));
                    EntryKey entryKey = new EntryKey(key, project);
                    // Rows are looked up by entry key plus project; getExportRow is used for every
                    // result row without a null check.
                    ExportRow exportData = result.getExportRow(entryKey);
                    ColumnType type = otherManager.getId(tableToCheck, false);
                    // The ACPP string is read before the finding label so it reflects the same
                    // result row.
                    String acppString = EBACPPManager.getACPPString(rs);
                    ExportColumn rowData = exportData.getExportColumn(type);
                    // The separator is set only when the column is still empty, so labels found
                    // later are joined with ", ", for example "F1, F2" for two findings of one
                    // entry.
                    if(rowData.getData().isEmpty()) {
                        rowData.setSeperator(", ");
                        rowData.addData(rs.getString(EBFindingManager.FINDS_LABEL_NUMBER));
                    } else {
                        rowData.addData(rs.getString(EBFindingManager.FINDS_LABEL_NUMBER));
                    }
                    // With addColumn null only the labels are written; otherwise one ACPP string
                    // is added per finding row, so an entry with two findings gets two ACPP
                    // values.
                    if(addColumn != null) {
                        ExportColumn rowData2 = exportData.getExportColumn(addColumn);
                        rowData2.addData(acppString);
                    }
                }
            } catch (SQLException ex) {
                throw new StatementNotExecutedException(query, ex);
            }
        }
    }
    
    /**
     * Returns the finds label number and the material of the given result
     * @param r
     * @return
     */
    public static String getFindingString(ExportResult r) {
        // Both values start empty, so a result without either column produces an empty string.
        String findsLabelNumer = "";
        String material = "";
        // Every row overwrites a value it contains, and the loop stops as soon as both are
        // non-empty; with one row holding both values, that row decides.
        for(ExportRow entry : r.getEntries().values()) {
            if(entry.containsKey(FINDS_LABEL_NUMBER)) {
                findsLabelNumer = entry.getValue(FINDS_LABEL_NUMBER);
            }
            if(entry.containsKey(MATERIAL)) {
                material = entry.getValue(MATERIAL);
            }
            if(!findsLabelNumer.isEmpty() && !material.isEmpty()) {
                break;
            }
        }
        return getFindingString(findsLabelNumer, material);
    }
    
    /**
     * Returns the finds label number and the material as one string
     * @param findsLabelNumer
     * @param material
     * @return
     */
    public static String getFindingString(String findsLabelNumer, String material) {
        // "-1" and "-1.0" are treated like null, since they are not printed as a label or
        // material.
        if(findsLabelNumer == null || findsLabelNumer.equals("-1") || findsLabelNumer.equals("-1.0")) {
            findsLabelNumer = "";
        }
        if(material == null || material.equals("-1") || material.equals("-1.0")) {
            material = "";
        }
        // For ("F12", "Stone") the result is "F12, Mat: Stone"; for ("-1", "Stone") it is ", Mat:
        // Stone"; for ("F12", null) it is just "F12".
        String returnString = "";
        if(!findsLabelNumer.isEmpty()) {
                returnString += findsLabelNumer;
            }
        if(!material.isEmpty()) {
                returnString += ", Mat: " + material;
            }
        return returnString;
    }

    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        // Entries are sorted by label number alone; other columns play no part in the base
        // manager's sort.
        ArrayList<ColumnType> sortColumns = new ArrayList<>();
        sortColumns.add(FINDS_LABEL_NUMBER);
        return sortColumns;
    }

    public ArrayList<String> getBoxNumbers(Key projectKey) throws StatementNotExecutedException {
        ArrayList<String> strings = new ArrayList<>();
        // DISTINCT makes each box number appear once per project; the list is in whatever order
        // the database returns.
        String query = "SELECT DISTINCT " + FIND_BOX_NUMBER
                + " FROM " + TABLENAME_FINDING
                + " WHERE " + PROJECT_ID + "=" + projectKey.getID()
                + " AND " + PROJECT_DATABASE_ID + "=" + projectKey.getDBID() + ";";
        try (xResultSet resultSet = executeSelect(query)) {
            while (resultSet.next()) {
                strings.add(resultSet.getString(FIND_BOX_NUMBER));
            }

        } catch (SQLException ex) {
            throw new StatementNotExecutedException(query, ex);
        }
        return strings;
    }

    /**
     * Maps each finds label number that occurs on more than one undeleted finding of the project
     * to the keys of all findings carrying it; labels that occur once are absent from the map.
     */
    public HashMap<String, ArrayList<Key>> checkForDuplicatedFindlabelNumbers(Key projectKey) throws StatementNotExecutedException {
        HashMap<String, ArrayList<Key>> duplicates = new HashMap<>();
        // The table prefix is stripped from the column name because the self-join below refers to
        // the table through the aliases i1 and i2.
        String findLabelNumber = ColumnHelper.removeDatabaseName(FINDS_LABEL_NUMBER.getColumnName());
        // A row pairs two different findings (their ID/database-ID pairs differ) with the same
        // label in the same project; only i1's columns are selected, so DISTINCT collapses the
        // repeats caused by several partners.
        String query = "SELECT DISTINCT "
                + "i1." + ID + ", i1." + DATABASE_ID + ", i1." + PROJECT_ID + ", i1." + PROJECT_DATABASE_ID + ", i1." + findLabelNumber + " FROM "
                + tableName + " i1 JOIN " + tableName + " i2 "
                + "ON i1." + findLabelNumber + " = i2." + findLabelNumber + " "
                + "AND i1." + PROJECT_ID + " = i2." + PROJECT_ID + " "
                + "AND i1." + PROJECT_DATABASE_ID + " = i2." + PROJECT_DATABASE_ID + " "
                + "AND NOT (i1." + ID + " = i2." + ID + " AND i1." + DATABASE_ID
                + "=i2." + DATABASE_ID + ") "
                + "WHERE i1." + PROJECT_ID + " = " + projectKey.getID() + " "
                + "AND i1." + PROJECT_DATABASE_ID + " = " + projectKey.getDBID() + " "
                + "AND i1." + DELETED + "='" + "N" + "'"
                + "AND i2." + DELETED + "='" + "N" + "';";
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
                // The label value is the map key; two findings A and B with label "7" give {"7":
                // [A, B]}.
                String featureNumber = rs.getString(findLabelNumber);
                ArrayList<Key> keys = duplicates.get(featureNumber);
                if (keys == null) {
                    // UniqueArrayList keeps a key from being listed twice under one label even if
                    // the query returns it more than once.
                    keys = new UniqueArrayList<>();
                    duplicates.put(featureNumber, keys);
                }
                keys.add(key);
            }

        } catch (SQLException ex) {
            throw new StatementNotExecutedException(query, ex);
        }
        return duplicates;
    }

    /**
     * Finds the project's undeleted findings whose date is "0000-00-00", "0001-01-01" or NULL, all
     * three being treated as no date.
     */
    public HashMap<Key, ArrayList<Key>> checkForMissingDateValues(Key projectKey) throws StatementNotExecutedException {
        HashMap<Key, ArrayList<Key>> duplicates = new HashMap<>();
        String query = "SELECT DISTINCT " + ID + ", " + DATABASE_ID + "," + FINDING_DATE + " FROM "
                + tableName + " WHERE (" + FINDING_DATE + "='0000-00-00' OR "+ FINDING_DATE + " IS NULL OR " + FINDING_DATE + "='" + "0001-01-01" + "') AND " + DELETED + "='" + "N" + "'"
                + " AND " + PROJECT_ID + " = " + projectKey.getID() + " AND " + PROJECT_DATABASE_ID + " = " + projectKey.getDBID();
        try (xResultSet rs = executeSelect(query)) {
            while (rs.next()) {
                Key key = new Key(rs.getInt(ID), rs.getInt(DATABASE_ID));
                // Each key maps to a list holding only itself, so the map has one entry per
                // finding with a missing date and an empty map means none.
                ArrayList<Key> keys = duplicates.get(key);
                if (keys == null) {
                    keys = new UniqueArrayList<>();
                    duplicates.put(key, keys);
                }
                keys.add(key);
            }

        } catch (SQLException ex) {
            throw new StatementNotExecutedException(query, ex);
        }
        return duplicates;
    }

    @Override
    public String getDisplayName() {
        // Uses the same localized "FINDING" text that the constructor passes to the base manager.
        return Loc.get("FINDING");
    }

	@Override
	public ExportResult getEntries(DataSetOld project, ArrayList list, ColumnType.ExportType type, boolean conflict, int offset, int count, ArrayList entries, HashMap filter, boolean hideNonDefaultFields, boolean includeExternalTables) throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
		// The base manager builds the rows; the finding-specific post-processing has to run
		// afterwards because it reads the columns already exported.
		ExportResult result = super.getEntries(project, list, type, conflict, offset, count, entries, filter, hideNonDefaultFields, includeExternalTables);
		handleMaterialAndFindingGroup(result);
		return result;
	}

	/**
	 * The MATERIAL_GROUP headline is added to every result, even when no row gets a value for it.
	 */
	private void handleMaterialAndFindingGroup(ExportResult result) {
		result.getHeadlines().put(MATERIAL_GROUP, MATERIAL_GROUP.getDisplayName());
		for (Map.Entry<EntryKey, ExportRow> entry : result.getEntries().entrySet()) {
			// Only rows that export FINDING_GROUP get a material group; rows without it have no
			// MATERIAL_GROUP cell.
			if (entry.getValue().existsExportColumn(FINDING_GROUP)) {
				ExportColumn exportColumn = new ExportColumn(true);
				exportColumn.setSingleData(getMaterialGroupForEntrySet(entry));
				entry.getValue().put(MATERIAL_GROUP, exportColumn);
			}
			// The blank-material fill needs both columns in the row, which also keeps the get
			// calls in checkMaterialDependingOnFindingGroup from returning null.
			if (entry.getValue().existsExportColumn(MATERIAL) && entry.getValue().existsExportColumn(FINDING_GROUP)) {
				checkMaterialDependingOnFindingGroup(entry);
			}
		}
	}

	private void checkMaterialDependingOnFindingGroup(Map.Entry<EntryKey, ExportRow> entry) {
		// isBlank treats null, "" and whitespace alike, so only such materials are replaced; a
		// material the user entered is never overwritten.
		if (StringUtils.isBlank(entry.getValue().get(MATERIAL).getStringData())) {
			// The caller checks that the row holds both a MATERIAL and a FINDING_GROUP column.
			String findingGroup = entry.getValue().get(FINDING_GROUP).getStringData();
			// Human and animal remains each imply a fixed material from EBFindingGroupValues; any
			// other finding group leaves the blank material as it is.
			if (EBFindingGroupValues.HUMAN_REMAINS.getValue().equals(findingGroup)) {
				entry.getValue().get(MATERIAL).setSingleData(EBFindingGroupValues.HUMAN_REMAINS.getMaterial());
			} else if (EBFindingGroupValues.ANIMAL_REMAINS.getValue().equals(findingGroup)) {
				entry.getValue().get(MATERIAL).setSingleData(EBFindingGroupValues.ANIMAL_REMAINS.getMaterial());
			}
		}
	}

	private String getMaterialGroupForEntrySet(Map.Entry<EntryKey, ExportRow> entry) {
		String findingGroup = entry.getValue().get(FINDING_GROUP).getStringData();
		// Human and animal remains take their group straight from EBFindingGroupValues without
		// querying; every other finding group falls back to a database lookup of the material
		// hierarchy, one query per row.
		if (EBFindingGroupValues.HUMAN_REMAINS.getValue().equals(findingGroup)) {
			return EBFindingGroupValues.HUMAN_REMAINS.getFindingGroup();
		} else if (EBFindingGroupValues.ANIMAL_REMAINS.getValue().equals(findingGroup)) {
			return EBFindingGroupValues.ANIMAL_REMAINS.getFindingGroup();
		} else {
			return getMaterialGroupForEntryKey(entry.getKey());
		}
	}

	/**
	 * Walks up the material hierarchy of the finding and maps the first known
	 * top level material to its group abbreviation.
	 */
	private String getMaterialGroupForEntryKey(EntryKey entryKey) {
		// MySQL user variables walk the tree: @r starts at the finding's material ID and @l at 0,
		// and for each row of material m (used only as a row source) while @r is not 0, the
		// current @r is emitted as _id and @r moves to that material's ParentID. Joining m2 on _id
		// then returns the Value of the finding's material and of each ancestor.
		String query = "" +
			"SELECT m2.Value " +
			"FROM (SELECT @r AS _id, " +
			"(SELECT @r := ParentID FROM material WHERE ID = _id) AS ParentID, " +
			"@l := @l + 1 AS lvl " +
			"FROM " +
			"(SELECT @r := (SELECT " +
			MATERIAL + " FROM " + TABLENAME_FINDING + " WHERE " +
			TABLENAME_FINDING + "." + ID + " = " + entryKey.getEntryKey().getID() + " AND " +
			TABLENAME_FINDING + "." + DATABASE_ID + " = " + entryKey.getEntryKey().getDBID() + " AND " +
			TABLENAME_FINDING + "." + PROJECT_ID + " = " + entryKey.getProjectKey().getID() + " AND " +
			TABLENAME_FINDING + "." + PROJECT_DATABASE_ID + " = " + entryKey.getProjectKey().getDBID() + " AND " +
			TABLENAME_FINDING + "." + DELETED + " = '" + "N" + "'), @l := 0) vars, " +
			"material" + " m WHERE @r <> 0) m1 JOIN " + "material" + " m2 ON m1._id = m2." + "ID" + ";";

		try (xResultSet rs = executeSelect(query)) {
			while (rs.next()) {
				String value = rs.getString("Value");
				// The first value equal to one of the three top-level names decides the group
				// abbreviation; other values are skipped and the loop goes on with the next row.
				switch (value) {
					case "Mineralisch":
						return "Min";
					case "Metall/Legierung":
						return "Met";
					case "Organisch":
						return "Org";
				}
			}
		} catch (SQLException e) {
			// A failing query is only logged, and the method goes on to return an empty group
			// instead of throwing.
			logger.error("Exception", e);
		}

		// An empty string also results when no row in the chain matches one of the three names,
		// for example when the finding has no material.
		return "";
	}

}
