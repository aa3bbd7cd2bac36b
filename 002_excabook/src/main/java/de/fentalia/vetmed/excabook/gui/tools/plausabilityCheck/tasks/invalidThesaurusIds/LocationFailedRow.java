/*
 * Shows one failed plausibility-check row for a location value still used by location
 * descriptions, listing the keys of those descriptions. LocationTask creates it through
 * getFailedRow. The superclass holds the value, keys and the location description manager, and
 * this class adds the shown text and a click action that opens the description and reruns the
 * check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBLocationDescriptionManager;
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

public class LocationFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBLocationDescriptionManager, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(LocationFailedRow.class);

   public LocationFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // Passes the location description manager from the controller's local manager to the
      // superclass, which keeps it for the click handler.
      super(controller, controller.getLocalManager().getLocationDescriptionManager(), plausiCheck, taskName, errorMessage, duplicatedEntry,
            concernedKeys);
   }

   @Override
   protected String getConcernedValueRepresentation() {
      // Shows the location value unchanged, as the task's query returned it.
      return concernedEntry;
   }

   @Override
   protected void actionOnMouseClickedOnEntry(Key key) {
      try {
         // Opens the location description with the clicked key, then reruns the whole check so the
         // row list matches the current data.
         controller.loadAndDisplayEntry(manager, key, true);
         plausiCheck.runPlausibilityCheck();
      } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
         // These errors are logged only; the entry is not shown and the list is not refreshed.
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         // Lost connection or I/O failures are logged and also shown in the footer as working
         // offline.
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
   }
}
