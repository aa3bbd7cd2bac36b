package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when entries cannot be loaded or handled as a group.
 */
public class EntriesException extends Exception {

    /**
     * Without a message, getMessage returns null.
     */
    public EntriesException() {
    }

    public EntriesException(String message) {
        super(message);
    }
}
