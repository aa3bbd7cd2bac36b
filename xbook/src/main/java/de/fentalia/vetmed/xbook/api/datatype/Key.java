package de.fentalia.vetmed.xbook.api.datatype;

import de.fentalia.vetmed.xbook.api.database.xResultSet;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;
import java.sql.SQLException;

/**
 * The key of an entry or project: its ID and the number of the database that created it.
 */
public class Key extends Serialisable implements Comparable<Key> {

    /** The class id used when a key is sent to or from the server. */
    public static final int CLASS_ID = 101;

    private final int id;
    private final int dbId;

    public Key(int id, int dbId) {
        this.id = id;
        this.dbId = dbId;
    }

    /**
     * A key from numbers given as text, e.g. read from a data row ("12", "3"). Text that is no
     * number (also "12.0") is read as far as it is one; null or empty text gives -1.
     */
    public Key(String id, String dbId) {
        // Numbers are parsed as double and cast, so "12.0" and "12.7" both give 12; text that is
        // no number throws NumberFormatException.
        this(parse(id), parse(dbId));
    }

    /**
     * The key in the current row of the result set.
     */
    public Key(xResultSet rs, ColumnType idColumn, ColumnType dbIdColumn) throws SQLException {
        this(rs.getInt(idColumn), rs.getInt(dbIdColumn));
    }

    public Key(SerialisableInputInterface input) throws IOException {
        // Reads id before dbId, the order serialiseMe writes them in; both must change together.
        this(input.readInt(), input.readInt());
    }

    private static int parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return -1;
        }
        // The cast truncates toward zero and clamps values beyond the int range; blank text counts
        // as empty.
        return (int) Double.parseDouble(value.trim());
    }

    public int getID() {
        return id;
    }

    public int getDBID() {
        return dbId;
    }

    @Override
    protected int getClassID() {
        return CLASS_ID;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface output) throws IOException {
        output.writeInt(id);
        output.writeInt(dbId);
    }

    @Override
    public int compareTo(Key o) {
        // Orders by database number first, then by id: 5/1 sorts before 2/2. Agrees with equals.
        return dbId != o.dbId ? Integer.compare(dbId, o.dbId) : Integer.compare(id, o.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && ((Key) o).id == id && ((Key) o).dbId == dbId;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes; overflow only wraps.
        return 31 * id + dbId;
    }

    @Override
    public String toString() {
        // Key(12, 3) prints "12/3".
        return id + "/" + dbId;
    }
}
