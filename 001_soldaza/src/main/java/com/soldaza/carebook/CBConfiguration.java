/*
 * Sets up the carebook configuration on top of the shared base configuration and chooses the
 * service server address from the run mode. init runs the base init first, turns off the shared
 * user table, installs this subclass as the instance and then sets URL_SERVER.
 */
package com.soldaza.carebook;

import com.soldaza.xbook_spring.services.AbstractBaseService;

import de.fentalia.vetmed.xbook.api.AbstractConfiguration;
import de.fentalia.vetmed.xbook.implementation.XBookConfiguration;

public class CBConfiguration extends XBookConfiguration {

  public static String SHOW_REMINDER_SCREEN_AT_START = "show_reminder_screen_at_start";
  public static String IMAGES_CB_DIR = "/carebook/images/";

  public static void init() {
    XBookConfiguration.init();
    sharedUserTable = false;
    // This is assigned after the base init call, so any instance set there is replaced by this
    // subclass.
    instance = new CBConfiguration();
    PROGRAM_VERSION = "26.0";

    // If MODE matches none of the three modes, URL_SERVER keeps whatever value it already had.
    if (MODE == AbstractConfiguration.Mode.TEST)
      AbstractBaseService.URL_SERVER = "https://www.archive-server.example/carebook_test/";
    else if (MODE == AbstractConfiguration.Mode.RELEASE)
      AbstractBaseService.URL_SERVER = "https://www.archive-server.example/carebook/";
    else if (MODE == AbstractConfiguration.Mode.DEVELOPMENT)
      AbstractBaseService.URL_SERVER = "http://localhost:8083/";
  }

  @Override
  protected String getWebAppURLInstance() {
    // A trailing slash is always appended after webapp and EXTENSION.
    return serverLocation + "/webapp" + EXTENSION + "/";
  }

}
