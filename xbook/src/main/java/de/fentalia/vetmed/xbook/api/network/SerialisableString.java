/*
 * Carries one string over the wire as the string id followed by the text. A null value is passed
 * on to writeString, which the output interface allows, and equality and hash follow the text,
 * null included.
 */
package de.fentalia.vetmed.xbook.api.network;

import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;
import java.util.Objects;

/**
 * A string that can be sent to or from the server; usable as a map key.
 */
public class SerialisableString extends Serialisable {

    private final String value;

    public SerialisableString(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_STRING;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        outputStream.writeString(value);
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two wrappers of null equal and avoids a NullPointerException.
        return o instanceof SerialisableString && Objects.equals(((SerialisableString) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Returns null when the wrapped value is null.
        return value;
    }
}
