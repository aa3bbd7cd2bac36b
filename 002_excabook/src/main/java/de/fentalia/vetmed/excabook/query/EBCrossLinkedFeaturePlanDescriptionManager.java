package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInputUnitManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manager that handles the connection of a plandescription entry and a feature.
 *
 */
public class EBCrossLinkedFeaturePlanDescriptionManager extends AbstractCrossLinkedManager {
    
    /**
     * Name of the link table; all four columns below are qualified with it.
     */
    public static final String TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION = "map_feature_plandescription";
    
    /**
     * The feature id.
     */
    public static ColumnType FEATURE_ID = new ColumnType(TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION+ ".FeatureID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName(Loc.get("FEATURE_NUMBERS"))
            .setPriority(1080);
    
    /**
     * The feature database number.
     */
    public static ColumnType FEATURE_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION + ".FeatureDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    
    /**
     * The plandescription id.
     */
    public static ColumnType PLANDESCRIPTION_ID = new ColumnType(TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION + ".PlanDescriptionID", ColumnType.Type.VALUE, ColumnType.ExportType.NONE)
            .setDisplayName("¤ " + Loc.get("PLAN_DESCRIPTION"))
            .setPriority(2160);
    
    /**
     * The plandescription database number.
     */
    public static ColumnType PLANDESCRIPTION_DATABASE_NUMBER = new ColumnType(TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION + ".PlanDescriptionDatabaseNumber", ColumnType.Type.VALUE, ColumnType.ExportType.NONE);
    
    /**
     * Standard constructor of a manager for a link table of EBxBook.
     * 
     * @param databaseNumber the connected database number
     * @param dbcon          the connection to the database
     * @param databaseResourcePackage      the name of the database
     */
    public EBCrossLinkedFeaturePlanDescriptionManager(int databaseNumber, Connection dbcon, String databaseResourcePackage) {
        // Columns are passed as id/database-number pairs, feature pair first, then plan
        // description pair.
        super(TABLENAME_MAP_FEATURE_PLAN_DESCRIPTION, 
                Loc.get("MAP_FEATURE_PLAN_DESCRIPTION"),
                databaseNumber, 
                dbcon,
                databaseResourcePackage,
                FEATURE_ID, FEATURE_DATABASE_NUMBER, PLANDESCRIPTION_ID, PLANDESCRIPTION_DATABASE_NUMBER);
        // Both the plan description number and the feature number are registered as ordering
        // columns, but only the plan description number and label are added as extra columns.
        this.orderByColumns.put(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, new OrderByInformation());
        this.orderByColumns.put(EBFeatureManager.FEATURE_NUMBER, new OrderByInformation());
        this.additionalColumns.add(EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER);
        this.additionalColumns.add(EBPlanDescriptionManager.LABEL);
    }

    /**
     * Features are manager one and plan descriptions manager two, matching isFirst, which
     * recognises "inputunit".
     */
    public void setManagers(AbstractInputUnitManager featureManager, EBPlanDescriptionManager planDescriptionManager) {
        setManagerOne(featureManager);
        setManagerTwo(planDescriptionManager);
    }

    /**
     * Constant answers matching the feature-first orientation used by getId and getDbid.
     */
    public boolean isFeature() {
        return true;
    }

    public boolean isPlanDescription() {
        return false;
    }
    
    @Override
    public ColumnType getId(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        // With tablename "inputunit" and firstTable true the result is FEATURE_ID; with firstTable
        // false it is PLANDESCRIPTION_ID.
        return first == firstTable ? FEATURE_ID : PLANDESCRIPTION_ID;
    }
    
    @Override
    public ColumnType getDbid(String tablename, boolean firstTable) {
        boolean first = isFirst(tablename);
        return first == firstTable ? FEATURE_DATABASE_NUMBER : PLANDESCRIPTION_DATABASE_NUMBER;
    }

    /**
     * Only identifies a name of a table, does not actually make a decision.<br>
     * Returns true if the given tablename is the feature table.
     * @param tablename the tablename-parameter in the {@link #getEntryData(ExportResult, Key, String, ArrayList, ColumnType.ExportType, boolean, ArrayList, HashMap, boolean)} method
     * @return whether the query is made from the feature side
     */
    @Override
    public boolean isFirst(String tablename) {
        return tablename.equals("inputunit");
    }
    
    @Override
    public ExportResult getEntryData(ExportResult results, Key project, String clazz, ArrayList<ColumnType> returnColumns, ColumnType.ExportType exportType, boolean linked, ArrayList<Key> keys, HashMap<ColumnType, SearchEntryInfo> conditions, boolean defaultQueryWithViews) throws StatementNotExecutedException {
        // Unlike the other link managers, the generic query always runs first, for every class.
        super.getEntryData(results, project, clazz, returnColumns, exportType, linked, keys, conditions, defaultQueryWithViews);

        // Only an exact "plan_description" class adds feature numbers on top; no ACPP column is
        // given, so null is passed.
        boolean planDescription = clazz.equals("plan_description");

        if (planDescription) {
            // Runs after the generic query and writes into the same results object that was
            // already filled.
            EBFeatureManager.getInstance().getFeatureNumbers(results, project, keys, this, clazz, null, exportType);
        }
        return results;
    }
    
}
