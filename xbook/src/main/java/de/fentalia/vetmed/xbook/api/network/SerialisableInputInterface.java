package de.fentalia.vetmed.xbook.api.network;

import java.io.IOException;

/**
 * The source a serialised value is read back from, in the order it was written.
 */
public interface SerialisableInputInterface {

    /**
     * Each read must match the write at the same position. Only nested values carry a class id;
     * plain ints, longs, booleans and strings do not.
     */
    int readInt() throws IOException;

    long readLong() throws IOException;

    boolean readBoolean() throws IOException;

    String readString() throws IOException;

    /**
     * Reads a nested value written with {@link SerializableOutputInterface#writeSerialisable(Serialisable)}.
     */
    Serialisable readSerialisable() throws IOException;
}
