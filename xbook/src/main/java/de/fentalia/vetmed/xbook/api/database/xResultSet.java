package de.fentalia.vetmed.xbook.api.database;

public class xResultSet implements AutoCloseable { }
