package de.fentalia.vetmed.xbook.api.datatype.right;

public class RightsInformation extends de.fentalia.vetmed.xbook.api.network.Serialisable { }
