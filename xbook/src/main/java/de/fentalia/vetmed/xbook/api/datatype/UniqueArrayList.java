package de.fentalia.vetmed.xbook.api.datatype;

public class UniqueArrayList<T> extends java.util.ArrayList<T> { }
