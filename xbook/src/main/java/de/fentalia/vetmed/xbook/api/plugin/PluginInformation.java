package de.fentalia.vetmed.xbook.api.plugin;

/**
 * Describes a plugin: its name, version and the book it was built for.
 */
public class PluginInformation {

    /** The books a plugin can be built for. */
    public enum Book { ALL, EXCABOOK }

    private final String name;
    private final String version;
    private final Book book;

    /**
     * The version is kept as the given text; no format is checked here.
     */
    public PluginInformation(String name, String version, Book book) {
        this.name = name;
        this.version = version;
        this.book = book;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public Book getBook() {
        return book;
    }
}
