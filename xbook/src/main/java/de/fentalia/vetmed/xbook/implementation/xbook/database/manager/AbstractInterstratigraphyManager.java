package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public abstract class AbstractInterstratigraphyManager extends AbstractSynchronisationManager { public enum Hierarchy { HIGHER, LOWER, SAME } }
