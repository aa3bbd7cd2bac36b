package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

import java.sql.Connection;
import java.util.Locale;

/**
 * The language the values of the code tables are shown in.
 */
public class LanguageManager {

    protected final Connection connection;
    protected final String databaseName;

    public LanguageManager(Connection connection, String databaseName) {
        this.connection = connection;
        this.databaseName = databaseName;
    }

    /**
     * @return the language code of the program's locale, e.g. "de".
     */
    public String getLanguage() {
        // The language follows the default locale of the JVM, so a change of that default applies
        // on the next call.
        return Locale.getDefault().getLanguage();
    }
}
