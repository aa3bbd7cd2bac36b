/*
 * Renders one failed result of the short-description check as a row that holds a text value and a
 * list of EBKeyBriefDescription items, each shown as an openable link. The constructor hands the
 * controller's feature manager to the generic multiple-entry row. getEntryText labels each link
 * with that item's brief description. A click on an item loads its key through the same manager
 * and then reruns the owning panel's plausibility check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.EBKeyBriefDescription;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.Loc;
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
 * Extends {@link AbstractPlausibilityRowFailedEntry}. Custom rendering for failed checks on the
 * shortDescription concerning a featureNumber.
 */
public class FeatureNumberShortDescriptionFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFeatureManager,
                                                           String, EBKeyBriefDescription> {

    private static final Logger logger = LoggerFactory.getLogger(FeatureNumberShortDescriptionFailedRow.class);

    public FeatureNumberShortDescriptionFailedRow(EBController controller,
            AbstractPlausibilityCheckPanel<EBController> plausibilityCheckPanel, String taskName,
            String errorMessage, String duplicatedEntry, ArrayList<EBKeyBriefDescription> concernedKeys)
            throws NotLoggedInException {
        // The feature manager given here becomes the inherited manager field, which the click
        // handler later uses to load a key. The constructor declares NotLoggedInException so that
        // getFailedRow in the task can pass it on.
        super(controller, controller.getLocalManager().getFeatureManager(), plausibilityCheckPanel, taskName,
                errorMessage, duplicatedEntry, concernedKeys);
    }

    @Override
    protected String getConcernedValueRepresentation() {
        return concernedEntry;
    }

    @Override
    protected void actionOnMouseClickedOnEntry(EBKeyBriefDescription keyBriefDescription) {
        try {
            controller.loadAndDisplayEntry(manager, keyBriefDescription.getKey(), true);
            plausiCheck.runPlausibilityCheck();
        } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
            logger.error("Exception", e);
            // TODO open error message
        } catch (NotConnectedException | IOException e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("WORKING_OFFLINE"));
        }
    }

    /**
     * Index i selects from concernedKeys, so it must lie in 0..size-1, or ArrayList.get throws.
     * Example: for a brief description "pit 3", the text is "[ " plus the OPEN_ENTRY_PLACEHOLDER
     * text filled with "pit 3" plus " ]".
     */
    @Override
    public String getEntryText(int i) {
        EBKeyBriefDescription ebKeyBriefDescription = concernedKeys.get(i);
        return "[ " + Loc.get("OPEN_ENTRY_PLACEHOLDER", ebKeyBriefDescription.getBriefDescription()) + " ]";
    }
}
