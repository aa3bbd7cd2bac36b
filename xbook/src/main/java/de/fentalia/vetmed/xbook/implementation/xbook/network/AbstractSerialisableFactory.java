package de.fentalia.vetmed.xbook.implementation.xbook.network;

public abstract class AbstractSerialisableFactory { }
