package de.fentalia.vetmed.xbook.implementation.xbook.importer2.filewrapper.dependencies;

/**
 * The order in which an importer's sheets depend on each other. Its only caller (002
 * controller/EBImporter) is not built, so it has no members.
 */
public class Dependencies { }
