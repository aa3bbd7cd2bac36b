/*
 * Deserialises network objects by first reading a leading integer type id. No id is handled here,
 * so every id falls through to the inherited factory together with the id already read.
 */
package de.fentalia.vetmed.excabook.network;

import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;

public class EBSerializableFactory extends AbstractSerialisableFactory {

    @Override
    public Serialisable deserialise(SerialisableInputInterface iface) throws IOException {
        // The id has been consumed from the stream, so it is passed on rather than read again.
        int ACT_ID = iface.readInt();
        switch(ACT_ID) {
            default: {
                return super.deserialise(iface, ACT_ID);
            }
        }
    }
}
