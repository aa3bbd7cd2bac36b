package de.fentalia.vetmed.xbook.api.datatype;

/**
 * The kind of manager a synchronised table belongs to.
 */
public enum ManagerType { PROJECT, ENTRY, CROSS_LINKED, EXTENDED }
