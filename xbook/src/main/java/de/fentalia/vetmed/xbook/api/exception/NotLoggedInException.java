package de.fentalia.vetmed.xbook.api.exception;

public class NotLoggedInException extends Exception { }
