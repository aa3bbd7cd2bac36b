/*
 * Holds the status code and optional error text that answer a message. Only SUCCESS counts as
 * success. serialiseMe writes the status as an int and then the error text, and getClassID gives
 * the factory the type id to write ahead of them.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.network;

import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.IOException;

/**
 * The outcome the server reports for a message: a status and, on failure, an error text.
 */
public class Result extends Serialisable {

    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int LOGIN_FAILED = 2;
    public static final int NO_RIGHTS = 14;

    private final int status;
    private final String errorMessage;

    public Result(int status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Any status other than 0 is a failure: FAILED, LOGIN_FAILED, NO_RIGHTS and any unknown int
     * alike.
     */
    public boolean wasSuccessful() {
        return status == SUCCESS;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_RESULT;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        // The status comes before the text, so reading must take an int first and then a string.
        outputStream.writeInt(status);
        outputStream.writeString(errorMessage);
    }
}
