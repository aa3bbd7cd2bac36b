package de.fentalia.vetmed.xbook.api;

/**
 * Base of the static configuration of a book: the run mode and the server URL of the web app.
 */
public abstract class AbstractConfiguration {

    /** The run mode of the program. */
    public enum Mode { DEVELOPMENT, TEST, RELEASE }

    /**
     * The base URL of the web application of this book.
     */
    protected abstract String getWebAppURLInstance();
}
