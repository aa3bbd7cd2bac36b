package de.fentalia.vetmed.xbook.api;

public class Loc { }
