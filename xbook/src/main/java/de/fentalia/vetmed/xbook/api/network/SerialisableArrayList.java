/*
 * Wraps an ArrayList so it can travel through the serialisation stream. It writes the list id,
 * then the element count, then each element with its own class id, so the reading side can rebuild
 * the elements one by one in order.
 */
package de.fentalia.vetmed.xbook.api.network;

import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of serialisable values that can be sent to or from the server.
 */
public class SerialisableArrayList<T extends Serialisable> extends Serialisable {

    private final ArrayList<T> data = new ArrayList<>();

    public SerialisableArrayList() {
    }

    public SerialisableArrayList(Collection<? extends T> values) {
        data.addAll(values);
    }

    public void add(T value) {
        data.add(value);
    }

    public void addAll(Collection<? extends T> values) {
        data.addAll(values);
    }

    /**
     * Returns the backing list itself, so changes made through it are what gets serialised.
     */
    public ArrayList<T> getData() {
        return data;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_LIST;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        // The count comes first so the reader knows how many nested values follow.
        outputStream.writeInt(data.size());
        for (T value : data) {
            outputStream.writeSerialisable(value);
        }
    }
}
