package de.fentalia.vetmed.xbook.api.exception;

/**
 * Thrown when an entry mask cannot switch to the mode for a new entry.
 */
public class SwitchToNewModeImpossibleException extends Exception {

    /**
     * Carries no message or cause; getMessage returns null.
     */
    public SwitchToNewModeImpossibleException() {
    }
}
