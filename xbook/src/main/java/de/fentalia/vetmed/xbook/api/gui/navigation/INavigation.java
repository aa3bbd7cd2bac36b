package de.fentalia.vetmed.xbook.api.gui.navigation;

public interface INavigation { enum Mode { NOT_LOGGED_IN, NO_PROJECT_LOADED, STANDARD } }
