package de.fentalia.vetmed.xbook.api.exception;

public class StatementNotExecutedException extends Exception { }
