package de.fentalia.vetmed.xbook.api.datatype;

public enum ManagerType { }
