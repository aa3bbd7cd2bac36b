package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when a project or entry that is needed has not been loaded.
 */
public class NotLoadedException extends Exception {

    /**
     * Without a message, getMessage returns null for this load failure.
     */
    public NotLoadedException() {
    }

    public NotLoadedException(String message) {
        super(message);
    }
}
