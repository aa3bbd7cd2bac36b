/*
 * Holds a group's id and name; equality and hash code use only the id, so groups with equal ids
 * but different names count as the same in sets and maps.
 */
package de.fentalia.vetmed.xbook.api.datatype.right;

/**
 * A user group: its id and name.
 */
public class Group {

    private final int id;
    private final String name;

    public Group(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && ((Group) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the id itself as the hash, so equal groups always hash alike.
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
