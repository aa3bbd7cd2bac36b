package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;

/**
 * The data of one entry: its key (null for a new entry), its project, and the rows of its own
 * (base) table and of the tables that belong to it.
 */
public class EntryDataSet extends DataSetOld {

    /** The class id used when an entry is sent to or from the server. */
    public static final int CLASS_ID = 103;

    private Key entryKey;
    private String baseTableName;

    public EntryDataSet(Key entryKey, Key projectKey, String databaseName, String baseTableName) {
        super(projectKey, databaseName);
        this.entryKey = entryKey;
        this.baseTableName = baseTableName;
    }

    /**
     * The fields are read in the order serialiseMe writes them: entry key, base table name, then
     * the DataSetOld part.
     */
    public EntryDataSet(SerialisableInputInterface input) throws IOException {
        // Project key and database name start as null and are filled in by deserialiseMe.
        super(null, null);
        // A new entry was written with a null key, so it reads back as null.
        entryKey = readKey(input);
        baseTableName = input.readString();
        deserialiseMe(input);
    }

    public Key getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(Key entryKey) {
        this.entryKey = entryKey;
    }

    public String getBaseTableName() {
        return baseTableName;
    }

    /**
     * The same as {@link #getBaseTableName()}.
     */
    public String getTableName() {
        return baseTableName;
    }

    @Override
    protected int getClassID() {
        return CLASS_ID;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface output) throws IOException {
        // This must stay in step with the reading constructor above.
        writeKey(output, entryKey);
        output.writeString(baseTableName);
        super.serialiseMe(output);
    }
}
