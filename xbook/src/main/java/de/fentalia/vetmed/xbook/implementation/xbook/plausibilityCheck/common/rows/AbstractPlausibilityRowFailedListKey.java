/*
 * Shows the keys a failed task found as numbered links. Clicking a link loads that entry through
 * the manager from getManagerToLoad and then runs the whole plausibility check again, so the list
 * reflects the entry after it is opened. Loading failures are logged. A lost connection or an I/O
 * error also puts an offline message in the footer.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The failed result of a plausibility task that found the keys of entries: one link per key opens
 * the entry through {@link #getManagerToLoad()}.
 *
 * @param <C> the controller
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityRowFailedListKey<C extends AbstractController> extends AbstractPlausibilityRowFailedList<C, Key> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractPlausibilityRowFailedListKey.class);

    public AbstractPlausibilityRowFailedListKey(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String errorMessage, List<Key> concernedKeys) {
        super(controller, plausiCheck, taskName, errorMessage, concernedKeys);
    }

    /**
     * The manager that loads the concerned entries.
     */
    protected abstract AbstractBaseEntryManager getManagerToLoad() throws NotLoggedInException;

    /**
     * The text describing the concerned value.
     */
    protected abstract String getConcernedValueRepresentation();

    @Override
    protected JComponent getDisplay(int index, final Key key) {
        // Numbering starts at 1: the element at index 0 gets a link with the number 1 in its text.
        return ComponentHelper.wrapComponent(AbstractPlausibilityRowFailedEntry.createLink(
                "[ " + Loc.get("OPEN_ENTRY_PLACEHOLDER", index + 1) + " ]", () -> openEntry(key)), 3, 10, 0, 0);
    }

    /**
     * Opens the entry and runs the check again, so the list shows the state after editing.
     */
    private void openEntry(Key key) {
        try {
            controller.loadAndDisplayEntry(getManagerToLoad(), key, true);
            // Reached only when loading and displaying the entry threw nothing; after any caught
            // exception the check is not run again.
            plausiCheck.runPlausibilityCheck();
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
                | EntriesException e) {
            // These failures are only logged; the user sees no message.
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Only connection and I/O problems tell the user, through the footer, that they are
            // working offline.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }
}
