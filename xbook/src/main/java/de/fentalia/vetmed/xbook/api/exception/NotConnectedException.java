package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when the server cannot be reached.
 */
public class NotConnectedException extends Exception {

    /**
     * Without a message, getMessage returns null for this connection failure.
     */
    public NotConnectedException() {
    }

    public NotConnectedException(String message) {
        super(message);
    }
}
