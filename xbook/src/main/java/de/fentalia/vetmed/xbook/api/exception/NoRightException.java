package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when the user lacks the right for an action.
 */
public class NoRightException extends Exception {

    /** The kinds of missing rights. */
    public enum Rights { NOADMIN, NOPROJECTOWNER }

    private final Rights right;

    public NoRightException() {
        this(null);
    }

    public NoRightException(Rights right) {
        // The message is the enum name, e.g. "NOADMIN"; the no-argument form has null right and
        // message.
        super(right == null ? null : right.name());
        this.right = right;
    }

    /**
     * @return the missing right, or null if not specified.
     */
    public Rights getRights() {
        return right;
    }
}
