/*
 * Shared base of the feature relation managers. It keeps the query manager it is given and answers
 * the entry manager lookup with that manager's feature manager, so every relation table built on
 * it refers to features.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;

import java.sql.Connection;

/**
 * Base of the managers of the relations between features (interstratigraphy).
 */
public abstract class EBInterstratigraphyManager extends AbstractInterstratigraphyManager {

    /**
     * Kept so that the feature manager is resolved on each call rather than once at construction.
     */
    private final EBQueryManager queryManager;

    protected EBInterstratigraphyManager(EBQueryManager queryManager, String tableName, String localisedTableName, int databaseNumber,
            Connection connection, String databaseName, boolean symmetric) {
        super(tableName, localisedTableName, databaseNumber, connection, databaseName, symmetric);
        this.queryManager = queryManager;
    }

    @Override
    protected AbstractBaseEntryManager getEntryManager() {
        return queryManager.getFeatureManager();
    }
}
