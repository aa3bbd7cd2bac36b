package de.fentalia.vetmed.xbook.implementation.xbook;

import de.fentalia.vetmed.xbook.api.gui.AbstractSplashScreen;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a book: configuration, localisation and colours first, then the splash screen while the
 * controller (and with it the main window) is built on the Swing thread.
 */
public abstract class AbstractStart {

    private static final Logger logger = LoggerFactory.getLogger(AbstractStart.class);
    /** How long the splash screen is shown at least, in milliseconds. */
    private static final long SPLASH_MILLIS = 1500;

    protected AbstractController<?, ?> controller;

    public AbstractStart(String[] args) {
        // These run on the calling thread before any window exists, so the splash screen and the
        // controller see the configured texts and colours.
        initConfiguration();
        initLoc();
        initColors();
        long start = System.currentTimeMillis();
        // A one-element array, because the lambdas can only capture effectively final locals; the
        // finally block needs the splash screen too.
        AbstractSplashScreen[] splash = new AbstractSplashScreen[1];
        try {
            // invokeAndWait throws if called on the Swing thread, so this constructor must run on
            // another thread.
            SwingUtilities.invokeAndWait(() -> {
                splash[0] = getSplashScreen();
                splash[0].showSplash();
            });
            // Sleeps only for the time left: if showing the splash took 400 ms, it sleeps 1100 ms.
            Thread.sleep(Math.max(0, SPLASH_MILLIS - (System.currentTimeMillis() - start)));
            // Builds the controller on the Swing thread and blocks until it is done.
            SwingUtilities.invokeAndWait(() -> controller = getController(getDatabaseName()));
        } catch (InvocationTargetException e) {
            // getCause gives the exception thrown inside the lambda.
            logger.error("Starting the program failed", e.getCause());
            System.exit(1);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the controller then remains null.
            Thread.currentThread().interrupt();
        } finally {
            // invokeLater, because this block runs off the Swing thread. splash[0] is null if
            // creating the splash screen failed.
            SwingUtilities.invokeLater(() -> {
                if (splash[0] != null) {
                    splash[0].hideSplash();
                }
            });
        }
    }

    protected abstract void initConfiguration();

    protected abstract void initLoc();

    protected abstract void initColors();

    protected abstract AbstractSplashScreen getSplashScreen();

    /** The name of the local database of the book. */
    protected abstract String getDatabaseName();

    /** Builds the controller, which builds the main window. */
    protected abstract AbstractController<?, ?> getController(String databaseName);
}
