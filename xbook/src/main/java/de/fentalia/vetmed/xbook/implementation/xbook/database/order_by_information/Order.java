package de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information;

/**
 * Direction of an ORDER BY column.
 */
public enum Order { ASC, DESC }
