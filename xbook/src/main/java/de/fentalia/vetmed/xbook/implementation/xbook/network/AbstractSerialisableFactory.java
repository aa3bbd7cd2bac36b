/*
 * Turns bytes read from the network back into values: deserialise reads a class id and then
 * exactly the fields of the type that id names, in the order they were written. DataOutput and
 * DataInput frame ints, longs, booleans and strings over Java data streams. DataInput hands every
 * nested value back to its factory, so messages, lists and maps can contain any type that factory
 * knows.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.network;

import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.right.Rights;
import de.fentalia.vetmed.xbook.api.datatype.right.RightsInformation;
import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerialisableArrayList;
import de.fentalia.vetmed.xbook.api.network.SerialisableInputInterface;
import de.fentalia.vetmed.xbook.api.network.SerialisableInt;
import de.fentalia.vetmed.xbook.api.network.SerialisableString;
import de.fentalia.vetmed.xbook.api.network.SerializableMap;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.projectsearch.SearchData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Creates the values read from the network: reads a class id and builds the matching framework
 * type. A book's factory handles its own ids first and passes the others on to
 * {@link #deserialise(SerialisableInputInterface, int)}.
 */
public abstract class AbstractSerialisableFactory {

    /**
     * Class ids of the framework's network types (the data types keep theirs in CLASS_ID:
     * Key 101, ProjectDataSet 102, EntryDataSet 103, SearchData 40); the books use ids below 40.
     */
    public static final int ID_MESSAGE = 110;
    public static final int ID_RESULT = 111;
    public static final int ID_INT = 112;
    public static final int ID_STRING = 113;
    public static final int ID_LIST = 114;
    public static final int ID_MAP = 115;
    public static final int ID_RIGHTS_INFORMATION = 116;

    /**
     * Reads the class id and then the value.
     */
    public Serialisable deserialise(SerialisableInputInterface iface) throws IOException {
        // The id comes first on the stream; an override of this method in a subclass also changes
        // how nested values are read, because DataInput calls it.
        return deserialise(iface, iface.readInt());
    }

    /**
     * Reads the fields of a framework value whose class id has already been read.
     */
    protected Serialisable deserialise(SerialisableInputInterface iface, int classId) throws IOException {
        // Case labels must be distinct constants, so the data types' CLASS_ID values cannot clash
        // with the ids above without a compile error.
        switch (classId) {
            case ID_MESSAGE: {
                // Field order is command, sender book, user, a third sender string, a result flag
                // with an optional result, and then a count of data values; reading in any other
                // order puts the stream out of step.
                Message message = new Message(Commands.valueOf(iface.readString()));
                String book = iface.readString();
                String user = iface.readString();
                // A null book name leaves the sender book null instead of calling valueOf, which
                // throws for null.
                message.setSender(book == null ? null : Commands.valueOf(book), user, iface.readString());
                if (iface.readBoolean()) {
                    // The nested value must be a Result, otherwise the cast throws
                    // ClassCastException.
                    message.setResult((Result) iface.readSerialisable());
                }
                // A count of zero or below reads no items; the same holds for the lists, maps and
                // rights below.
                for (int i = iface.readInt(); i > 0; i--) {
                    message.addData(iface.readSerialisable());
                }
                return message;
            }
            case ID_RESULT:
                return new Result(iface.readInt(), iface.readString());
            case ID_INT:
                return new SerialisableInt(iface.readInt());
            case ID_STRING:
                return new SerialisableString(iface.readString());
            case ID_LIST: {
                SerialisableArrayList<Serialisable> list = new SerialisableArrayList<>();
                for (int i = iface.readInt(); i > 0; i--) {
                    list.add(iface.readSerialisable());
                }
                return list;
            }
            case ID_MAP: {
                SerializableMap<Serialisable, Serialisable> map = new SerializableMap<>();
                for (int i = iface.readInt(); i > 0; i--) {
                    // Java evaluates arguments from left to right, so each key is read before its
                    // value.
                    map.put(iface.readSerialisable(), iface.readSerialisable());
                }
                return map;
            }
            case ID_RIGHTS_INFORMATION: {
                String name = iface.readString();
                int id = iface.readInt();
                ArrayList<Rights> rights = new ArrayList<>();
                for (int i = iface.readInt(); i > 0; i--) {
                    // Each right is a name followed by a flag.
                    rights.add(new Rights(iface.readString(), iface.readBoolean()));
                }
                return new RightsInformation(name, id, rights);
            }
            case Key.CLASS_ID:
                return new Key(iface);
            case ProjectDataSet.CLASS_ID:
                return new ProjectDataSet(iface);
            case EntryDataSet.CLASS_ID:
                return new EntryDataSet(iface);
            case SearchData.CLASS_ID:
                return new SearchData(iface);
            default:
                // An id that no case knows ends reading with an IOException, and the bytes after
                // it are left unread.
                throw new IOException("Unknown class id " + classId);
        }
    }

    /**
     * Writes values to a data stream.
     */
    public static class DataOutput implements SerializableOutputInterface {

        private final DataOutputStream out;

        public DataOutput(DataOutputStream out) {
            this.out = out;
        }

        @Override
        public void writeInt(int value) throws IOException {
            out.writeInt(value);
        }

        @Override
        public void writeLong(long value) throws IOException {
            out.writeLong(value);
        }

        @Override
        public void writeBoolean(boolean value) throws IOException {
            out.writeBoolean(value);
        }

        @Override
        public void writeString(String value) throws IOException {
            if (value == null) {
                // -1 marks null, which DataInput.readString turns back into null; an empty string
                // is written as length 0 and reads back as "".
                out.writeInt(-1);
                return;
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not characters: "é" is written as 2 followed by two
            // bytes.
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    /**
     * Reads values from a data stream, nested values through a factory.
     */
    public static class DataInput implements SerialisableInputInterface {

        private final DataInputStream in;
        private final AbstractSerialisableFactory factory;

        public DataInput(DataInputStream in, AbstractSerialisableFactory factory) {
            this.in = in;
            this.factory = factory;
        }

        @Override
        public int readInt() throws IOException {
            return in.readInt();
        }

        @Override
        public long readLong() throws IOException {
            return in.readLong();
        }

        @Override
        public boolean readBoolean() throws IOException {
            return in.readBoolean();
        }

        @Override
        public String readString() throws IOException {
            int length = in.readInt();
            // Any negative length reads as null and consumes nothing more.
            if (length < 0) {
                return null;
            }
            byte[] bytes = new byte[length];
            // readFully waits for all the bytes and throws EOFException if the stream ends first.
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override
        public Serialisable readSerialisable() throws IOException {
            // Goes through the factory's public deserialise, so each nested value starts with its
            // own class id.
            return factory.deserialise(this);
        }
    }
}
