package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when a required input is missing.
 */
public class MissingInputException extends Exception {

    /**
     * Without a message, getMessage returns null for this missing input.
     */
    public MissingInputException() {
    }

    public MissingInputException(String message) {
        super(message);
    }
}
