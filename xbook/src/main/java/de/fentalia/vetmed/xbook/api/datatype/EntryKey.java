/*
 * Pairs the key of an entry with the key of its project. Equality and the hash both use the two
 * keys together, and Objects tolerates null in either one, so instances can serve as map keys.
 */
package de.fentalia.vetmed.xbook.api.datatype;

import java.util.Objects;

/**
 * The key of an entry together with the key of its project.
 */
public class EntryKey {

    private final Key entryKey;
    private final Key projectKey;

    public EntryKey(Key entryKey, Key projectKey) {
        this.entryKey = entryKey;
        this.projectKey = projectKey;
    }

    public Key getEntryKey() {
        return entryKey;
    }

    public Key getProjectKey() {
        return projectKey;
    }

    @Override
    public boolean equals(Object o) {
        // The same entry key under two different projects gives two unequal EntryKeys.
        return o instanceof EntryKey && Objects.equals(entryKey, ((EntryKey) o).entryKey)
                && Objects.equals(projectKey, ((EntryKey) o).projectKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(entryKey, projectKey);
    }

    @Override
    public String toString() {
        // Uses the toString of Key, so entry 12/3 in project 1/3 prints as "12/3@1/3", and a null
        // key prints as "null".
        return entryKey + "@" + projectKey;
    }
}
