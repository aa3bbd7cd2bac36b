package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when an entry cannot be deleted or changed because other entries use it.
 */
public class EntryInUseException extends Exception {

    /**
     * Carries no message or cause; getMessage returns null.
     */
    public EntryInUseException() {
    }
}
