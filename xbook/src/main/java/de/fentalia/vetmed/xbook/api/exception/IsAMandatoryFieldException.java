package de.fentalia.vetmed.xbook.api.exception;

public class IsAMandatoryFieldException extends Exception { }
