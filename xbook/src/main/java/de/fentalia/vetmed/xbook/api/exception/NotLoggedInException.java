package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when an action needs a logged-in user (or a database connection) that is not there.
 */
public class NotLoggedInException extends Exception {

    public NotLoggedInException() {
    }

    public NotLoggedInException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as cause, so its stack trace is kept too.
     */
    public NotLoggedInException(String message, Throwable cause) {
        super(message, cause);
    }
}
