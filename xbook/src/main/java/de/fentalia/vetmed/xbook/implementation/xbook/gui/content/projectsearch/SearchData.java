package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch;

public class SearchData extends de.fentalia.vetmed.xbook.api.network.Serialisable { public enum SearchType { ANY } public enum DataType { EQUAL } }
