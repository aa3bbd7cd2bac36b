package de.fentalia.vetmed.xbook.implementation;

import de.fentalia.vetmed.xbook.api.AbstractConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static configuration of the framework: run mode, versions, server location, the connection
 * settings of the local database and of the server, and the user's persistent settings (a
 * properties file, by default {@code ~/.xbook/settings.properties}). Every connection setting can
 * be overridden with a Java system property, e.g. {@code -Dxbook.db.host=...}.
 */
public class XBookConfiguration extends AbstractConfiguration {

    private static final Logger logger = LoggerFactory.getLogger(XBookConfiguration.class);

    /**
     * valueOf throws for an unknown name, so a misspelt -Dxbook.mode makes initialisation of this
     * class fail.
     */
    public static Mode MODE = Mode.valueOf(System.getProperty("xbook.mode", Mode.RELEASE.name()));
    /**
     * Null until init() runs, so getWebAppURL must not be called before that.
     */
    public static XBookConfiguration instance;
    public static String serverLocation = "";
    public static String EXTENSION = "";
    public static String PROGRAM_VERSION = "";
    public static String GENERAL_DATABASE_VERSION = "";
    /** A status appended to the version (e.g. "beta"); empty for none. */
    public static String STATUS = "";

    /** Settings key of the number of the local database. */
    public static final String DATABASENUMBER = "databasenumber";

    // local database
    public static String DB_HOST = System.getProperty("xbook.db.host", "127.0.0.1");
    /**
     * Integer.getInteger falls back to the default when the property is missing or is not a
     * number.
     */
    public static int DB_PORT = Integer.getInteger("xbook.db.port", 3306);
    public static String DB_USER = System.getProperty("xbook.db.user", "root");
    public static String DB_PASSWORD = System.getProperty("xbook.db.password", "");

    // server
    public static String SERVER_HOST = System.getProperty("xbook.server.host", "127.0.0.1");
    public static int SERVER_PORT = Integer.getInteger("xbook.server.port", 4711);

    /**
     * The directory may not exist yet; setProperty creates it before writing.
     */
    private static final File SETTINGS_FILE = new File(System.getProperty("xbook.settings",
            System.getProperty("user.home") + File.separator + ".xbook" + File.separator + "settings.properties"));
    /**
     * Loaded once on first access and cached afterwards, so later edits to the file are not picked
     * up.
     */
    private static Properties settings;

    public static void init() {
        instance = new XBookConfiguration();
    }

    public static String getProgramVersion() {
        return PROGRAM_VERSION;
    }

    /**
     * The URL of the web application of the configured instance.
     */
    public static String getWebAppURL() {
        return instance.getWebAppURLInstance();
    }

    @Override
    protected String getWebAppURLInstance() {
        // With serverLocation "S" and EXTENSION "_x" this gives "S/webapp_x/".
        return serverLocation + "/webapp" + EXTENSION + "/";
    }

    /**
     * Synchronized so the file is loaded only once. A read error is logged and leaves the settings
     * empty or partly filled.
     */
    private static synchronized Properties getSettings() {
        if (settings == null) {
            settings = new Properties();
            if (SETTINGS_FILE.isFile()) {
                try (InputStream in = new FileInputStream(SETTINGS_FILE)) {
                    settings.load(in);
                } catch (IOException e) {
                    logger.error("Exception", e);
                }
            }
        }
        return settings;
    }

    /**
     * The stored setting, or null if there is none.
     */
    public static String getProperty(String key) {
        return getSettings().getProperty(key);
    }

    /**
     * Stores a setting and writes the settings file.
     */
    public static synchronized void setProperty(String key, String value) {
        getSettings().setProperty(key, value);
        // mkdirs does nothing when the directory already exists.
        SETTINGS_FILE.getParentFile().mkdirs();
        // The whole file is rewritten on every call. Properties.store adds a timestamp line and
        // drops any comments the file had.
        try (OutputStream out = new FileOutputStream(SETTINGS_FILE)) {
            settings.store(out, null);
        } catch (IOException e) {
            logger.error("Exception", e);
        }
    }

    /**
     * The stored integer setting, or -1 if there is none or it is no number.
     */
    public static int getInt(String key) {
        try {
            // A missing key fails at trim, which is caught like a non-numeric value; in both cases
            // the result is -1, the same as a stored -1.
            return Integer.parseInt(getProperty(key).trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Only "true" in any case gives true; any other stored text gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
