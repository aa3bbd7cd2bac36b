package de.fentalia.vetmed.xbook.api.exception;

public class NotConnectedException extends Exception { }
