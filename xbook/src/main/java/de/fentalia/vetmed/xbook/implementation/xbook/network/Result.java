package de.fentalia.vetmed.xbook.implementation.xbook.network;

public class Result extends de.fentalia.vetmed.xbook.api.network.Serialisable { }
