package de.fentalia.vetmed.xbook.api.network;

public class SerialisableString extends Serialisable { }
