package de.fentalia.vetmed.xbook.api.datatype;

public class ProjectDataSet extends de.fentalia.vetmed.xbook.api.network.Serialisable { }
