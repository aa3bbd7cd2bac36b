package de.fentalia.vetmed.xbook.api.event;

/**
 * Told when the values of a table it listens to were changed (an entry saved or deleted).
 */
public interface ValueEventListener {

    /**
     * Carries no detail of which entry changed or how.
     */
    void onValueUpdated();
}
