package de.fentalia.vetmed.xbook.api.exception;

public class EntriesException extends Exception { }
