package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when a selection in the user interface is not valid.
 */
public class InvalidSelectionException extends Exception {

    /**
     * Without a message, getMessage returns null for this selection error.
     */
    public InvalidSelectionException() {
    }

    public InvalidSelectionException(String message) {
        super(message);
    }
}
