package de.fentalia.vetmed.xbook.api.network;

/**
 * What a {@link de.fentalia.vetmed.xbook.implementation.xbook.network.Message} asks the server to
 * do (request data -&gt; data of a successful reply); the book constants name the program a
 * client belongs to. Every message carries the sender's user name, password and book.
 */
public enum Commands {
    EXCABOOK,
    /** display name, mail -&gt; nothing; the new account waits for activation */
    REGISTER,
    /** nothing -&gt; user id, display name, admin 0/1, super user 0/1 (all SerialisableInt/String) */
    LOGIN,
    /** nothing -&gt; admin 0/1, super user 0/1 */
    IS_ADMIN,
    /** user name -&gt; user id, display name */
    FIND_USER,
    /** nothing -&gt; list of the right names, then per user a list [id, name, display name, 0/1 per right] */
    GET_GENERAL_RIGHTS,
    /** list of RightsInformation -&gt; nothing */
    CHANGE_GENERAL_RIGHTS,
    /** nothing -&gt; number (admins only) */
    GET_NUMBER_OF_UNACTIVATED_USERS,
    /** user id -&gt; nothing (admins only, else status 14) */
    DELETE_USER_BY_ID,
    /** map table name -&gt; list of SearchData -&gt; the matching ProjectDataSets */
    GLOBAL_PROJECT_SEARCH,
    /** project key -&gt; nothing (project owner only) */
    DELETE_PROJECT_GLOBALLY,
    /** nothing -&gt; the ProjectDataSets the user may read */
    SYNC_GET_PROJECTS,
    /**
     * project key, table name, number of the last change known -&gt; number of the project's last
     * change on the server (the server numbers the changes of each project), the newer data sets
     */
    SYNC_DOWNLOAD,
    /** project key, table name, data sets -&gt; number of the project's last change before and after storing them */
    SYNC_UPLOAD
}
