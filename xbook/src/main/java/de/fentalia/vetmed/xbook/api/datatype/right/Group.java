package de.fentalia.vetmed.xbook.api.datatype.right;

public class Group { }
