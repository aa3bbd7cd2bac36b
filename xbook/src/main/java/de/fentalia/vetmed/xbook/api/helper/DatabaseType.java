package de.fentalia.vetmed.xbook.api.helper;

public enum DatabaseType { MYSQL }
