/*
 * Stores which feature lies above, and is therefore younger than, which other feature, in
 * interstratigraphy_time. Unlike the equal and contemporary relations, it passes symmetric as
 * false, so the order of the two features matters.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;

import java.sql.Connection;

/**
 * The relations saying which feature lies above (is younger than) which.
 */
public class EBInterstratigraphyTimeManager extends EBInterstratigraphyManager {

    public static final String TABLENAME = "interstratigraphy_time";

    public EBInterstratigraphyTimeManager(EBQueryManager queryManager, int databaseNumber, Connection connection, String databaseName) {
        super(queryManager, TABLENAME, Loc.get("INTERSTRATIGRAPHY_OLDER"), databaseNumber, connection, databaseName, false);
    }
}
