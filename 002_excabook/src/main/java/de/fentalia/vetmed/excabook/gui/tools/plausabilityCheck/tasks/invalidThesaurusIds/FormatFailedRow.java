/*
 * Shows one failed plausibility-check row for a format value that drawing sheets still use, with
 * the keys of those sheets. FormatTask creates it via getFailedRow. The superclass keeps the
 * value, keys and the drawing sheets manager, and this class provides the shown text and a click
 * handler that opens a sheet and reruns the check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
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

public class FormatFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBDrawingSheetsManager, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(FormatFailedRow.class);

   public FormatFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // The drawing sheets manager from the controller's local manager is passed to the
      // superclass, which stores it for loading a sheet when its key is clicked.
      super(controller, controller.getLocalManager().getDrawingSheetsManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

   @Override
   protected String getConcernedValueRepresentation() {
      // Returns the format value as reported, without any conversion.
      return concernedEntry;
   }

   @Override
   protected void actionOnMouseClickedOnEntry(Key key) {
      try {
         // Loads and displays the drawing sheet for the clicked key through the stored manager,
         // then reruns the check to refresh the results.
         controller.loadAndDisplayEntry(manager, key, true);
         plausiCheck.runPlausibilityCheck();
      } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
         // Logged only; a failed load leaves the list unchanged and does not rerun the check.
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         // Connection and I/O problems are logged and also announced in the footer as working
         // offline.
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
   }
}
