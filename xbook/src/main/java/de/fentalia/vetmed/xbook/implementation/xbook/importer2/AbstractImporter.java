package de.fentalia.vetmed.xbook.implementation.xbook.importer2;

/**
 * Base of a book's spreadsheet importer. Its only caller (002 controller/EBImporter) is not built,
 * so it has no members.
 */
public abstract class AbstractImporter { }
