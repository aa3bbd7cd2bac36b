package de.fentalia.vetmed.xbook.api.exception;

public class MissingInputException extends Exception { }
