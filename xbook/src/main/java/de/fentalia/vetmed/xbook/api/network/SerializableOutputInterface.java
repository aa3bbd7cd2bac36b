package de.fentalia.vetmed.xbook.api.network;

import java.io.IOException;

/**
 * The sink a {@link Serialisable} writes its fields to.
 */
public interface SerializableOutputInterface {

    /**
     * Plain values are written without a type tag, so the reader must know their order.
     */
    void writeInt(int value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeBoolean(boolean value) throws IOException;

    /**
     * Writes a string; <code>null</code> is allowed and read back as <code>null</code>.
     */
    void writeString(String value) throws IOException;

    /**
     * Writes a nested value with its class id, so {@link SerialisableInputInterface#readSerialisable()}
     * can read it back.
     */
    default void writeSerialisable(Serialisable value) throws IOException {
        // serialise writes the class id before the fields. A null value throws a
        // NullPointerException here.
        value.serialise(this);
    }
}
