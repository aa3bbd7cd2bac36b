package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the program once per test run through EBStart and helps tests wait for the Swing thread.
 */
public final class Program {

    private Program() {
    }

    public static synchronized EBMainFrame start() {
        if (AbstractMainFrame.getMainFrame() == null) {
            EBStart.main(new String[0]);
        }
        EBMainFrame frame = (EBMainFrame) AbstractMainFrame.getMainFrame();
        waitFor(frame::isShowing, "the main window");
        return frame;
    }

    public static EBController controller() {
        return start().getController();
    }

    /**
     * Logs the user in as the login screen does; without the stand-in server running the user
     * works offline with the local database.
     */
    public static EBController login(String user, String password) {
        EBController controller = controller();
        onEdt(() -> {
            controller.login(user, password);
            return null;
        });
        waitFor(controller::isLoggedIn, "the login of " + user);
        return controller;
    }

    /** A unique activity number of the program's pattern, e.g. "M-2024-4711-1_1". */
    public static String newActivityNumber() {
        return "M-2024-" + (System.nanoTime() % 90000 + 10000) + "-1_1";
    }

    /** Creates an activity owned by the logged-in user and loads it. */
    public static ProjectDataSet newLoadedActivity(String name) throws Exception {
        EBController controller = controller();
        ProjectDataSet project = new ProjectDataSet(null, controller.getDbName(), name, -1, false);
        project.getDataRowForTable("project").put(EBProjectManager.ACTIVITY_NUMBER, newActivityNumber());
        onEdt(() -> {
            controller.saveProject(project);
            controller.loadProject(project, false);
            return null;
        });
        return project;
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (onEdt(condition::getAsBoolean)) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("waited in vain for " + what);
    }

    public static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /** The first showing component of the given type below the container, or null. */
    public static <T extends Component> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing()) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
