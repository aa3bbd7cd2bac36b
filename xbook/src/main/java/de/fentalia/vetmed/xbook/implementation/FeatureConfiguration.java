package de.fentalia.vetmed.xbook.implementation;

public class FeatureConfiguration { }
