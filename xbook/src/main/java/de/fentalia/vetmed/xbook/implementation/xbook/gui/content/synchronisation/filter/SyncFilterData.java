/*
 * Holds the values of the synchronisation filter and decides with accepts whether a project
 * passes. The name part and every column value must match, and the columns are checked in the
 * order they were added. Text matches are case-insensitive substring checks, and a null or empty
 * text never excludes a project.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of the synchronisation filter: a project name part and further values per project
 * column (text parts or yes/no). Null values do not filter.
 */
public class SyncFilterData {

    private String valueProjectName;
    /**
     * Adding the same column again replaces its earlier value and keeps its original place.
     */
    private final LinkedHashMap<ColumnType, Object> additionalValues = new LinkedHashMap<>();

    public void setValueProjectName(String valueProjectName) {
        this.valueProjectName = valueProjectName;
    }

    public String getValueProjectName() {
        return valueProjectName;
    }

    public void addAdditionalValues(ColumnType column, Object value) {
        additionalValues.put(column, value);
    }

    public Map<ColumnType, Object> getAdditionalValues() {
        return additionalValues;
    }

    /** True if the project passes every set value of this filter. */
    public boolean accepts(ProjectDataSet project) {
        if (!contains(project.getProjectName(), valueProjectName)) {
            return false;
        }
        DataRow row = project.getProjectRow();
        for (Map.Entry<ColumnType, Object> e : additionalValues.entrySet()) {
            Object wanted = e.getValue();
            // Without a project row every column reads as null, so a non-empty wanted text rejects
            // the project and a wanted FALSE accepts it.
            String value = row == null ? null : row.get(e.getKey());
            if (wanted instanceof Boolean) {
                // "1", "true" or "Y" (the last two in any case) count as yes; anything else, such
                // as "N", "0" or null, counts as no.
                boolean isSet = value != null && (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y"));
                if (isSet != (Boolean) wanted) {
                    return false;
                }
            } else if (wanted != null && !contains(value, wanted.toString())) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(String value, String part) {
        // Example: part "ab" matches "xABy"; a null value matches only a null or empty part.
        return part == null || part.isEmpty() || (value != null && value.toLowerCase().contains(part.toLowerCase()));
    }
}
