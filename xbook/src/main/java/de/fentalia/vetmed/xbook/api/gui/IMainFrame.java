package de.fentalia.vetmed.xbook.api.gui;

import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;

/**
 * The main window of a book as seen by its screens.
 */
public interface IMainFrame {

    /**
     * The controller of the book, with its type parameters left open here.
     */
    AbstractController<?, ?> getController();

    void displayLoginScreen();

    void displayProjectOverviewScreen();
}
