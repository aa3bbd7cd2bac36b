/*
 * Stores the relations between features that are contemporary in interstratigraphy_contemporary.
 * Being contemporary holds both ways, so the relation is passed to the base class as symmetric.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;

import java.sql.Connection;

/**
 * The relations saying which features are contemporary.
 */
public class EBInterstratigraphyContemporaryManager extends EBInterstratigraphyManager {

    public static final String TABLENAME = "interstratigraphy_contemporary";

    public EBInterstratigraphyContemporaryManager(EBQueryManager queryManager, int databaseNumber, Connection connection, String databaseName) {
        super(queryManager, TABLENAME, Loc.get("INTERSTRATIGRAPHY_CONTEMPORARY"), databaseNumber, connection, databaseName, true);
    }
}
