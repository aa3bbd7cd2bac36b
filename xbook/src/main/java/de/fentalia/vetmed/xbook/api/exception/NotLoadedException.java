package de.fentalia.vetmed.xbook.api.exception;

public class NotLoadedException extends Exception { }
