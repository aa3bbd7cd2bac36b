package de.fentalia.vetmed.xbook.implementation.xbook.network;

import de.fentalia.vetmed.xbook.api.network.Commands;
import de.fentalia.vetmed.xbook.api.network.Serialisable;
import de.fentalia.vetmed.xbook.api.network.SerializableOutputInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One request to the server or its reply: a command, the credentials of the sender and the book
 * it uses, the data, and (in a reply) the result.
 */
public class Message extends Serialisable {

    private final Commands command;
    /**
     * Book, user and password are set only through setSender and are null until then.
     */
    private Commands book;
    private String userName;
    private String password;
    private Result result;
    private final ArrayList<Serialisable> data = new ArrayList<>();

    public Message(Commands command) {
        this.command = command;
    }

    public Message(Commands command, Serialisable datum) {
        this(command);
        data.add(datum);
    }

    /**
     * A reply to a message, with its result.
     */
    public Message(Commands command, Result result) {
        this(command);
        this.result = result;
    }

    public Commands getCommand() {
        return command;
    }

    public Commands getBook() {
        return book;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Sets who sends this message and for which book; the server checks them on every message.
     */
    public void setSender(Commands book, String userName, String password) {
        // The password is held and serialised as given.
        this.book = book;
        this.userName = userName;
        this.password = password;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The list itself is returned, so changes to it change the message.
     */
    public ArrayList<Serialisable> getData() {
        return data;
    }

    public void addData(Serialisable datum) {
        data.add(datum);
    }

    public boolean wasSuccessfull() {
        // A message without a result counts as failed.
        return result != null && result.wasSuccessful();
    }

    /**
     * Writes this message to a stream (for example a socket's) and flushes it.
     */
    public void write(OutputStream out) throws IOException {
        // The wrappers are not closed, so the underlying stream stays open; without the flush the
        // bytes could stay in the buffer.
        DataOutputStream dataOut = new DataOutputStream(new BufferedOutputStream(out));
        serialise(new AbstractSerialisableFactory.DataOutput(dataOut));
        dataOut.flush();
    }

    /**
     * Reads one message from a stream, creating its values with the given factory.
     */
    public static Message read(InputStream in, AbstractSerialisableFactory factory) throws IOException {
        Serialisable read = factory.deserialise(new AbstractSerialisableFactory.DataInput(
                new DataInputStream(new BufferedInputStream(in)), factory));
        // Any other top-level value is rejected.
        if (!(read instanceof Message)) {
            throw new IOException("No message received");
        }
        return (Message) read;
    }

    @Override
    protected int getClassID() {
        return AbstractSerialisableFactory.ID_MESSAGE;
    }

    @Override
    protected void serialiseMe(SerializableOutputInterface outputStream) throws IOException {
        // The order here must match the ID_MESSAGE case of AbstractSerialisableFactory; command
        // must not be null.
        outputStream.writeString(command.name());
        // A missing book travels as a null string.
        outputStream.writeString(book == null ? null : book.name());
        outputStream.writeString(userName);
        outputStream.writeString(password);
        // The flag comes first so the reader knows whether a result follows.
        outputStream.writeBoolean(result != null);
        if (result != null) {
            outputStream.writeSerialisable(result);
        }
        // The count precedes the data so the reader knows how many values to read.
        outputStream.writeInt(data.size());
        for (Serialisable datum : data) {
            outputStream.writeSerialisable(datum);
        }
    }
}
