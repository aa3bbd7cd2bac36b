package de.fentalia.vetmed.xbook.api.exception;

public class NoRightException extends Exception { public enum Rights { NOADMIN, NOPROJECTOWNER } }
