package de.fentalia.vetmed.xbook.implementation;

public class XBookConfiguration extends de.fentalia.vetmed.xbook.api.AbstractConfiguration { }
