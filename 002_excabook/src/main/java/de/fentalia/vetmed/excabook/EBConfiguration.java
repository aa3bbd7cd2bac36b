/*
 * Holds the program's static settings: the server address, the download URLs for the help file and
 * the import template, and an autosave name. init fills the shared base fields with
 * program-specific values and registers an EBConfiguration as the instance. getWebAppURLInstance
 * then builds the web-app address from serverLocation and the run mode.
 */
package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.xbook.api.AbstractConfiguration;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

/**
 * This class stores static fields with configuration information.
 */
public class EBConfiguration extends XBookConfiguration
{

    // ***************************  connection information  ***************************
    public static String IMAGES_EB_DIR = "/excabook/assets/images/";

    // -Dxbook.server.url=... points the program at another server, e.g. the stand-in on this machine
    public static String SERVER_URL = System.getProperty("xbook.server.url", "https://www.app-server.example");



    // ****************************  documentation  *************************************
    public static String NAME_HELP_FILE = "ExcaBook-Hilfe.pdf";
    /**
     * Built once when the class loads, so SERVER_URL must stay declared above it or this URL would
     * start with null. The development serverLocation set in init does not change this URL.
     */
    public static String URL_HELP_FILE = SERVER_URL + "/documentation/" + NAME_HELP_FILE;

    public static String NAME_IMPORT_TEMPLATE_FILE = "2024-04-16_Beispiel-Vorlagen-Importer.xlsx";
    public static String URL_IMPORT_TEMPLATE_FILE = SERVER_URL + "/documentation/" + NAME_IMPORT_TEMPLATE_FILE;


    // ****************************  further  ***************************************
    public static String AUTO_SAVE = "autosave";


    public static void init()
    {
        // The base init runs first, so the values assigned below are the ones left in place
        // afterward.
        XBookConfiguration.init();
        instance = new EBConfiguration();
        GENERAL_DATABASE_VERSION = "4.03";
        serverLocation = SERVER_URL;
        PROGRAM_VERSION = "25.0";
        // Only RELEASE and DEVELOPMENT are handled here; any other mode keeps EXTENSION and
        // serverLocation as they were set above.
        if (MODE == AbstractConfiguration.Mode.RELEASE)
            EXTENSION = "_live";
        else if (MODE == Mode.DEVELOPMENT)
            serverLocation = "https://dev-server.example/excabook/dev";
    }

    @Override
    protected String getWebAppURLInstance()
    {
        // Example: with serverLocation S, release mode gives S/webapp/ with no postfix; in another
        // mode with extension E it gives S/webappE/.
        String postfix = MODE == Mode.RELEASE ? "" : EXTENSION;
        return serverLocation + "/webapp" + postfix + "/";
    }
}
