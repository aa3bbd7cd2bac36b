package de.fentalia.vetmed.xbook.api.network;

public class SerialisableArrayList<T extends Serialisable> extends Serialisable { }
