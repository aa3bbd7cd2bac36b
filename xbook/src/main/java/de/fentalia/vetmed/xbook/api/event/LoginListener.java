package de.fentalia.vetmed.xbook.api.event;

/**
 * Told by the controller when a user has logged in or out.
 */
public interface LoginListener {

    /**
     * Called once the login is done; onLogout after the logout.
     */
    void onLogin();

    void onLogout();
}
