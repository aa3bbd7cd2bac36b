package de.fentalia.vetmed.xbook.api.network;

public class SerialisableInt extends Serialisable { }
