/*
 * Carries one int over the wire as the int id followed by the value. Equality and hash depend on
 * the value alone, so instances can be compared after transfer or used as map keys.
 */
package de.fentalia.vetmed.xbook.api.network;

import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;

/**
 * An int that can be sent to or from the server.
 */
public class SerialisableInt extends Serialisable {

    private final int value;

    public SerialisableInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_INT;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        outputStream.writeInt(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerialisableInt && ((SerialisableInt) o).value == value;
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, which stays consistent with equals comparing only the
        // value.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
