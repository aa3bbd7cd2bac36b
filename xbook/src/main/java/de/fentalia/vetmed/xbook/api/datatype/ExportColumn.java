package de.fentalia.vetmed.xbook.api.datatype;

import java.util.ArrayList;

/**
 * The value(s) of one column of an exported entry. A column holds a list of distinct values (e.g.
 * all entries linked to the entry), shown joined by the separator (" | " unless set). A
 * single-value column holds one value; adding replaces it.
 */
public class ExportColumn {

    private final ArrayList<String> data = new UniqueArrayList<>();
    private final boolean singleValue;
    private String seperator = " | ";

    public ExportColumn(boolean singleValue) {
        this.singleValue = singleValue;
    }

    public ExportColumn() {
        this(false);
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void addData(String value) {
        if (singleValue) {
            // In a single-value column each add replaces the value, so the last one wins.
            data.clear();
        }
        // Null is stored as "", so ["A", null] joins to "A | ".
        data.add(value == null ? "" : value);
    }

    /**
     * Adds all values of the other column.
     */
    public void addData(ExportColumn other) {
        for (String value : other.getData()) {
            // Values go through addData, so a single-value column keeps only the other column's
            // last value.
            addData(value);
        }
    }

    public void setSingleData(String value) {
        // This replaces all values even in a multi-value column.
        data.clear();
        data.add(value == null ? "" : value);
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    /**
     * @return the values joined by the separator; "" if there are none.
     */
    public String getStringData() {
        // ["A", "B"] gives "A | B". No values gives "".
        return String.join(seperator, data);
    }

    /**
     * @return the values joined by the given separator (e.g. a line break for PDF reports).
     */
    public String getStringDataForPDF(String separator) {
        return String.join(separator, data);
    }

    @Override
    public String toString() {
        return getStringData();
    }
}
