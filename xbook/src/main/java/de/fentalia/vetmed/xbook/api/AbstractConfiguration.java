package de.fentalia.vetmed.xbook.api;

public abstract class AbstractConfiguration { public enum Mode { DEVELOPMENT, TEST, RELEASE } }
