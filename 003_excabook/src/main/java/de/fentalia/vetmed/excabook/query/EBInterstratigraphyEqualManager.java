/*
 * Stores the relations between identical features in interstratigraphy_equal. Being identical
 * holds both ways, so the relation is passed to the base class as symmetric.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;

import java.sql.Connection;

/**
 * The relations saying which features are identical.
 */
public class EBInterstratigraphyEqualManager extends EBInterstratigraphyManager {

    public static final String TABLENAME = "interstratigraphy_equal";

    public EBInterstratigraphyEqualManager(EBQueryManager queryManager, int databaseNumber, Connection connection, String databaseName) {
        super(queryManager, TABLENAME, Loc.get("INTERSTRATIGRAPHY_EQUAL"), databaseNumber, connection, databaseName, true);
    }
}
