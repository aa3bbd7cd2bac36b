package de.fentalia.vetmed.xbook.implementation.xbook.importer2;

public abstract class AbstractImporter { }
