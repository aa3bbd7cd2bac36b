package de.fentalia.vetmed.xbook.implementation.xbook;

public abstract class AbstractStart { }
