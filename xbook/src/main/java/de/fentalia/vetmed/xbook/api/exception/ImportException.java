package de.fentalia.vetmed.xbook.api.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when an import fails; carries the list of error messages.
 */
public class ImportException extends Exception {

    private final List<String> errors;

    public ImportException(String error) {
        this(Collections.singletonList(error));
    }

    public ImportException(List<String> errors) {
        // The message is the errors joined by line breaks; the list is copied, so later changes to
        // the given list are not seen.
        super(String.join("\n", errors));
        this.errors = new ArrayList<>(errors);
    }

    /**
     * @return the error messages.
     */
    public List<String> getErrors() {
        return errors;
    }
}
