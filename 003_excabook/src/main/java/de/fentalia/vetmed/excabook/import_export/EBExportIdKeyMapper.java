package de.fentalia.vetmed.excabook.import_export;

import de.fentalia.vetmed.xbook.api.datatype.Key;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The running numbers the export gives the entries of one table: the exported sheets refer to
 * entries by these numbers instead of their database keys.
 */
public class EBExportIdKeyMapper {

    private final String tableName;
    /**
     * LinkedHashMap keeps the keys in the order they were numbered.
     */
    private final Map<Key, Integer> idKeyMap = new LinkedHashMap<>();

    public EBExportIdKeyMapper(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The number of each key of the table, in the order the keys were numbered.
     */
    public Map<Key, Integer> getIdKeyMap() {
        // The map itself, not a copy, so adding to it numbers keys in this mapper.
        return idKeyMap;
    }
}
