/*
 * Wraps a LinkedHashMap for transfer. It writes the map id, the entry count, then each key
 * followed by its value, each with its own class id; insertion order is kept, so entries go out in
 * the order they were put.
 */
package de.fentalia.vetmed.xbook.api.network;

import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of serialisable keys and values that can be sent to or from the server.
 */
public class SerializableMap<K extends Serialisable, V extends Serialisable> extends Serialisable {

    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public SerializableMap() {
    }

    /**
     * Copies the given entries, so later changes to the source map are not reflected here.
     */
    public SerializableMap(Map<K, V> map) {
        this.map.putAll(map);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public Map<K, V> getMap() {
        return map;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_MAP;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        outputStream.writeInt(map.size());
        // Keys and values alternate, so a reader takes them in pairs, count times.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            outputStream.writeSerialisable(entry.getKey());
            outputStream.writeSerialisable(entry.getValue());
        }
    }
}
