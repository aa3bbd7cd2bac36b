/*
 * Holds a user's id, login name and display name in final fields; toString prefers the display
 * name.
 */
package de.fentalia.vetmed.xbook.api.datatype;

/**
 * A user: ID, login name and display name.
 */
public class User {

    private final int id;
    private final String name;
    private final String displayName;

    public User(int id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        // A null or empty display name falls back to the login name, so a display name of "" with
        // name "admin" shows "admin".
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }
}
