package de.fentalia.vetmed.xbook.api.helper;

public class DateHelper { }
