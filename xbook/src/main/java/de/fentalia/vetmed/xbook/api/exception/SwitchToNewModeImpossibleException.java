package de.fentalia.vetmed.xbook.api.exception;

public class SwitchToNewModeImpossibleException extends Exception { }
