package de.fentalia.vetmed.xbook.api.exception;

public class EntryInUseException extends Exception { }
