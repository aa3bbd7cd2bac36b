package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager that handles the connection of a finding and a feature entry.
 *
 */
public class EBCrossLinkedFeatureFindingManager extends AbstractCrossLinkedManager {

    /**
     * Name of the link table; the feature, finding and ACPP columns below are qualified with it.
     */
    public static final String TABLENAME_MAP_FEATURE_FINDING = "map_feature_finding";

    /**
     * The feature id.
     */
    public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_FEATURE_FINDING + ".FeatureID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName(Loc.get("FEATURE_NUMBERS"));

    /**
     * The feature database number.
     */
    public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_FINDING + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * The finding id.
     */
    public static ColumnType FINDING_ID = new ColumnType(TABLENAME_MAP_FEATURE_FINDING + ".FindingID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("FINDING"))
            .setPriority(2170);
    
    /**
     * The finding database number.
     */
    public static ColumnType FINDING_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_FINDING + ".FindingDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);

    /**
     * The acpp id.
     */
    public static ColumnType ACPP_ID = new ColumnType(TABLENAME_MAP_FEATURE_FINDING + ".AcppID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("ACPP"))
            .setPriority(1990);

    /**
     * Standard constructor of a manager for a link table of EBxBook.
     *
     * @param databaseNumber the connected database number
     * @param dbcon          the connection to the database
     * @param databaseResourcePackage      the name of the database
     */
    public EBCrossLinkedFeatureFindingManager(int databaseNumber, Connection dbcon, String databaseResourcePackage) {
        // ACPP_ID is not among the columns handed to the superclass; it is only used when looking
        // up feature numbers in getEntryData.
        super(TABLENAME_MAP_FEATURE_FINDING, 
                Loc.get("MAP_FEATURE_FINDING"),
                databaseNumber,
                dbcon,
                databaseResourcePackage, 
                FEATURE_ID, FEATURE_DATABASE_NUMBER, FINDING_ID, FINDING_DATABASE_NUMBER);
    }

    /**
     * Features are manager one and findings manager two, matching isFirst, which recognises
     * "inputunit".
     */
    public void setManagers(AbstractInputUnitManager featureManager, EBFindingManager findingManager) {
        setManagerOne(featureManager);
        setManagerTwo(findingManager);
    }

    /**
     * Constant answers: the feature side is always the first side of this link.
     */
    @Deprecated
    public boolean isFeature() {
        return true;
    }

    @Deprecated
    public boolean isFinding() {
        return false;
    }

    @Override
    public ColumnType getId(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        // When the table's side equals firstTable the feature column is returned, otherwise the
        // finding column.
        return first == firstTable ? FEATURE_ID : FINDING_ID;
    }

    @Override
    public ColumnType getDbid(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        return first == firstTable ? FEATURE_DATABASE_NUMBER : FINDING_DATABASE_NUMBER;
    }

    /**
     * Only identifies a name of a table, does not actually make a decision.<br>
     * Returns true if the given tablename is the feature table.
     * @param tablename the tablename-parameter in the {@link #getEntryData(ExportResult, Key, String, ArrayList, ColumnType.ExportType, boolean, ArrayList, HashMap, boolean)} method
     * @return whether the query is made from the feature side
     */
    @Override
    public boolean isFirst(String tablename) {
        // Exact, case-sensitive match; a null tablename throws a NullPointerException.
        return tablename.equals("inputunit");
    }

    @Override
    public ExportResult getEntryData(ExportResult results, Key project, String clazz, ArrayList<ColumnType> returnColumns, ColumnType.ExportType exportType, boolean linked, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> conditions, boolean defaultQueryWithViews) throws StatementNotExecutedException {
        // Only an exact "inputunit" class uses the generic link query. Every other class instead
        // gets feature numbers from the feature manager, keyed by ACPP_ID.
        boolean feature = clazz.equals("inputunit");

        if (feature) {
            super.getEntryData(results, project, clazz, returnColumns, exportType, linked, keys, conditions, defaultQueryWithViews);
        } else {
            EBFeatureManager.getInstance().getFeatureNumbers(results, project, keys, this, clazz, ACPP_ID, exportType);
        }
        // The same results object that was passed in is returned.
        return results;
    }
}
