package de.fentalia.vetmed.xbook.api.datatype;

public class ColumnType { public enum Type { VALUE, ID, HIERARCHIC, DATE, BOOLEAN, VALUE_THESAURUS } public enum ExportType { GENERAL, ALL, NONE } }
