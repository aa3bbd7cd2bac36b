/*
 * Shows one failed row of the deleted position-in-planum check: a string value and the keys of the
 * findings that still carry it. PositionInPlanumTask.getFailedRow builds it, and it takes the
 * finding manager from the controller's local manager. A click opens the chosen finding through
 * that manager and then re-runs the owning panel's whole check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntryMultiple;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A row listing the findings that still use a deleted position in planum ID.
 * Shown in {@link AbstractPlausibilityCheckPanel}.
 *
 * The concerned value is shown as it is, taken from the
 * {@code concernedEntry} attribute.
 */
public class PositionInPlanumFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFindingManager, String, Key> {

    private static final Logger logger = LoggerFactory.getLogger(
            PositionInPlanumFailedRow.class);

    public PositionInPlanumFailedRow(EBController controller,
                                     AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
                                     String duplicatedEntry, ArrayList<Key> concernedKeys)
            throws NotLoggedInException {

        // Supplies the controller's finding manager to the superclass, and the click handler then
        // loads entries through the inherited manager field. A NotLoggedInException is not caught
        // here; it passes to the caller.
        super(controller,
                controller.getLocalManager().getFindingManager(),
                plausiCheck, taskName, errorMessage, duplicatedEntry,
                concernedKeys);

    }

    @Override
    protected String getConcernedValueRepresentation() {
        // Gives back the stored value as is, so the row's text is exactly what the task supplied.
        return concernedEntry;
    }

    @Override
    protected void actionOnMouseClickedOnEntry(Key key) {
        try {
            // If loading throws, control jumps to a catch block and the plausibility check is not
            // re-run, so the re-run happens only after a successful load.
            controller.loadAndDisplayEntry(
                    manager,
                    key, true);

            // Re-run the plausibility check
            plausiCheck.runPlausibilityCheck();

        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException |
                 NotLoadedException | EntriesException e) {
            // Login, rights, statement, load and entry failures are written to the log only.
            logger.error("Exception", e);
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            // Connection and I/O failures are logged and also reported in the footer as working
            // offline.
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }

}
