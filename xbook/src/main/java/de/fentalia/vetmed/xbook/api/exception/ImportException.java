package de.fentalia.vetmed.xbook.api.exception;

public class ImportException extends Exception { }
