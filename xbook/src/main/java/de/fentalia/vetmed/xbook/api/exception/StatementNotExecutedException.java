package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when a database statement failed; carries the statement text.
 */
public class StatementNotExecutedException extends Exception {

    private final String query;

    public StatementNotExecutedException(String query) {
        super(query);
        this.query = query;
    }

    public StatementNotExecutedException(String query, Throwable cause) {
        // The message becomes "statement: cause message"; cause must not be null here.
        super(query + ": " + cause.getMessage(), cause);
        this.query = query;
    }

    /**
     * @return the statement that failed.
     */
    public String getQuery() {
        return query;
    }
}
