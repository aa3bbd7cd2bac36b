package de.fentalia.vetmed.xbook.api.network;

public abstract class Serialisable { }
