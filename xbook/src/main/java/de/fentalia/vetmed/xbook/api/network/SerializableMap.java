package de.fentalia.vetmed.xbook.api.network;

public class SerializableMap<K extends Serialisable, V extends Serialisable> extends Serialisable { }
