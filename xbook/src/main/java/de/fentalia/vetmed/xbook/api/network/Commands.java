package de.fentalia.vetmed.xbook.api.network;

/**
 * What a {@link de.fentalia.vetmed.xbook.implementation.xbook.network.Message} asks the server to
 * do (request data -&gt; data of a successful reply); the book constants name the program a
 * client belongs to. Every message carries the sender's user name, password and book.
 */
public enum Commands {
    /**
     * The book constant of this program; a message names its book with it rather than asking for
     * an action.
     */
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
    /**
     * project key, table name, number of the last change the client has downloaded (-1: store
     * regardless), data sets -&gt; number of the project's last change before and after storing
     * them, then the server's versions of the data sets changed there after that number (a
     * conflict: these are not stored)
     */
    SYNC_UPLOAD,
    /**
     * project key, rights table name (of users or of groups), RightsInformation of the user or group
     * -&gt; nothing (project owner, administrators and super users only)
     */
    SAVE_PROJECT_RIGHTS,
    /**
     * nothing -&gt; the rights and groups the user may know, each a list led by the local table name:
     * [rights table, project key, RightsInformation], [group table, id, name, owner, deleted 0/1],
     * [member table, group id, user id, user name, display name, rank, deleted 0/1],
     * [rank table, RightsInformation named by the rank, with the group id]
     */
    GET_RIGHTS_AND_GROUPS,
    /** group id, name -&gt; nothing (new: with the right to create groups; else who may edit the group) */
    SAVE_GROUP,
    /** group id -&gt; nothing (who may edit the group) */
    DELETE_GROUP,
    /** RightsInformation named by the rank, with the group id -&gt; nothing (who may edit the group) */
    SAVE_RANK,
    /** group id, user id, rank (empty: the user leaves the group) -&gt; nothing (who may edit the group) */
    SET_GROUP_MEMBER
}
