package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One condition of a global project search sent to the server: a column, how its values are
 * combined (any or all must match) and how each value is compared (equal or contained).
 */
public class SearchData extends Serialisable {

    /** Class id of this type in the serialisation protocol. */
    public static final int CLASS_ID = 104;

    /** Whether one of the values (ANY) or every value (ALL) must match. */
    public enum SearchType { ANY, ALL }

    /** How a value is compared with the column: exactly (EQUAL) or as a part (CONTAINS). */
    public enum DataType { EQUAL, CONTAINS }

    private final String columnName;
    private final SearchType searchType;
    private final DataType dataType;
    private final ArrayList<String> values;

    public SearchData(ColumnType column, SearchType searchType, DataType dataType, ArrayList<String> values) {
        // Only the column name is sent, not the ColumnType.
        this(column.getColumnName(), searchType, dataType, values);
    }

    public SearchData(String columnName, SearchType searchType, DataType dataType, ArrayList<String> values) {
        this.columnName = columnName;
        this.searchType = searchType;
        this.dataType = dataType;
        // The list is stored as given, so later changes by the caller appear in what is
        // serialised.
        this.values = values;
    }

    /** Reads a condition written by {@link #serialiseMe} (the class id is already read). */
    public SearchData(SerialisableInputInterface in) throws IOException {
        // The fields are read in exactly the order serialiseMe writes them: name, search type,
        // data type, count, values.
        columnName = in.readString();
        // Enum constants travel by name, so renaming a constant breaks the exchange. An unknown
        // name makes valueOf throw IllegalArgumentException.
        searchType = SearchType.valueOf(in.readString());
        dataType = DataType.valueOf(in.readString());
        values = new ArrayList<>();
        // A count of zero or less yields an empty list.
        for (int i = in.readInt(); i > 0; i--) {
            values.add(in.readString());
        }
    }

    /** The bare column name, without table. */
    public String getColumnName() {
        return columnName;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    @Override
    protected int getClassID() {
        return CLASS_ID;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface out) throws IOException {
        out.writeString(columnName);
        out.writeString(searchType.name());
        out.writeString(dataType.name());
        // The count precedes the values so the reader knows how many strings follow.
        out.writeInt(values.size());
        for (String value : values) {
            out.writeString(value);
        }
    }
}
