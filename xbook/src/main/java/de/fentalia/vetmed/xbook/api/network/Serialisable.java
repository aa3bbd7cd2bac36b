package de.fentalia.vetmed.xbook.api.network;

import java.io.IOException;

/**
 * A value that travels between client and server: its class id (read back by the serialisation
 * factory to pick the type) followed by the fields the class writes itself.
 */
public abstract class Serialisable {

    /**
     * @return the id the serialisation factory knows this type by
     */
    protected abstract int getClassID();

    /**
     * Writes the fields of this object (without the class id).
     */
    protected abstract void serialiseMe(SerializableOutputInterface outputStream) throws IOException;

    /**
     * Writes the class id and then the fields of this object.
     */
    public final void serialise(SerializableOutputInterface outputStream) throws IOException {
        // The class id must come first, because the reader picks the type from it before reading
        // any fields. The field order in serialiseMe must match the order the factory reads them.
        outputStream.writeInt(getClassID());
        serialiseMe(outputStream);
    }
}
