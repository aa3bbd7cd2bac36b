/*
 * Callbacks that EBAdminChecker calls when the admin status or pending registrations change.
 */
package de.fentalia.vetmed.excabook.controller;

public interface EBAdminCheckListener
{
    void onPromotedToAdmin();



    void onDemotedFromAdmin();



    void onNewUserRegistered();
}
