package de.fentalia.vetmed.xbook.api.datatype;

import java.util.ArrayList;

/**
 * The rows of one table inside a data set.
 */
public class DataTableOld extends ArrayList<DataRow> {

    private final String tableName;

    /**
     * The name is fixed. DataSetOld finds tables by exact name.
     */
    public DataTableOld(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
