package de.fentalia.vetmed.xbook.api.network;

public interface SerializableOutputInterface { }
