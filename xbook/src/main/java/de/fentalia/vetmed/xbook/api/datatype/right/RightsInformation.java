/*
 * Holds the rights of one user or group and writes them out for sending. serialiseMe writes the
 * name, the id, the number of rights and then one pair of column name and granted flag per right.
 */
package de.fentalia.vetmed.xbook.api.datatype.right;

import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;
import de.fentalia.vetmed.xbook.implementation.xbook.network.AbstractSerialisableFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The rights of one user or group: its display name, its id and one {@link Rights} per right.
 */
public class RightsInformation extends Serialisable {

    private final String name;
    private final int id;
    private final ArrayList<Rights> rights;

    public RightsInformation(String name, int id, ArrayList<Rights> rights) {
        this.name = name;
        this.id = id;
        this.rights = rights;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return id;
    }

    public ArrayList<Rights> getRights() {
        return rights;
    }

    @Override
    protected int getClassID() {
        // The shared factory constant identifies this class to the serialisation code.
        return AbstractSerialisableFactory.ID_RIGHTS_INFORMATION;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        outputStream.writeString(name);
        outputStream.writeInt(id);
        // The count comes before the pairs so the number of following entries is known. For each
        // right only its column name is written, not its type or export type.
        outputStream.writeInt(rights.size());
        for (Rights right : rights) {
            outputStream.writeString(right.getColumnType().getColumnName());
            outputStream.writeBoolean(right.getValue());
        }
    }
}
