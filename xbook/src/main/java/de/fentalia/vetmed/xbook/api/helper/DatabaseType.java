package de.fentalia.vetmed.xbook.api.helper;

/**
 * The kind of SQL database the local data is kept in.
 */
public enum DatabaseType { MYSQL }
