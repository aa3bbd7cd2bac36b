package de.fentalia.vetmed.xbook.api.datatype;

public class Key extends de.fentalia.vetmed.xbook.api.network.Serialisable { }
