/*
 * Holds only constants: each is a path fragment for the api controllers, and the ones ending in
 * "/" are followed by an id or name. Several constants share a value, so the value alone does not
 * identify the endpoint.
 */
package com.soldaza.xbook_spring;

/**
 * URL path segments shared by the api controllers.
 */
public interface UrlApi {

    String URL_SAVE = "/save";
    String URL_SAVE_ALL = "/save_all";
    String URL_DELETE_ALL = "/delete_all";
    /**
     * "/" is also the value of URL_DELETE_BY_ID and URL_DELETE_BY_GROUP_ID_AND_USER_ID.
     */
    String URL_FIND_BY_ID = "/";
    String URL_FIND_ALL = "/find_all/";
    String URL_DELETE_BY_ID = "/";
    String URL_DELETE_BY_GROUP_ID_AND_USER_ID = "/";
    String URL_COUNT = "/count";
    String URL_COUNT_BY_USER = "/count/user/";
    String URL_COUNT_BY_PROJECT = "/count_by_project/";
    String URL_FIND_BY_PROJECT = "/project/";
    String URL_FIND_PROJECTED_BY_PROJECT = "/projected/project/";
    String URL_FIND_BY_USER = "/user/";
    String URL_FIND_BY_USERNAME = "/username/";
    String URL_HAS_READ_RIGHTS = "/read_rights/";
    String URL_HAS_WRITE_RIGHTS = "/write_rights/";
    String URL_HAS_EDIT_PROJECT_RIGHTS = "/edit_rights/";
    String URL_HAS_EDIT_GROUP_RIGHTS = "/edit_group_rights/";
    /**
     * Shares the "/rights/" prefix with nothing else here, while the single-right checks above
     * each have their own segment.
     */
    String URL_FIND_RIGHTS_BY_USER = "/rights/user/";
    String URL_FIND_BY_SEARCHABLE_TRUE = "/user_visible";
    String URL_FIND_BY_GROUP = "/group/";
    String URL_GET_USER_RANK = "/user_rank/";
    String URL_FIND_BY_PARENT = "/parent/";
    String URL_FIND_BY_PARENT_IS_NULL = "/parent_is_null";
    String URL_FIND_SINGLE_COLUMN_BY_PROJECT_ID = "/column/";
    /**
     * Same value as URL_FIND_SINGLE_COLUMN_BY_PROJECT_ID.
     */
    String URL_FIND_SINGLE_COLUMN = "/column/";

    String URL_LOGIN = "/login";
    String URL_DELETE_CURRENT_USER = "/delete_current_user";
    String URL_CHANGE_PASSWORD = "/change_password";
    String URL_RESET_PASSWORD = "/reset_password";
    String URL_UPDATE = "/update";

}
