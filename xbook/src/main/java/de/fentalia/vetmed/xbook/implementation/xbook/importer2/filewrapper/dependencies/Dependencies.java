package de.fentalia.vetmed.xbook.implementation.xbook.importer2.filewrapper.dependencies;

public class Dependencies { }
