package de.fentalia.vetmed.xbook.api.datatype;

public class User { }
