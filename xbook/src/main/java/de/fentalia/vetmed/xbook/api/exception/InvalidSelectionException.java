package de.fentalia.vetmed.xbook.api.exception;

public class InvalidSelectionException extends Exception { }
