/*
 * Shows one failed row of the plausibility check for a finding group value that is still in use,
 * with the keys of the findings that carry it. FindingGroupTask builds it through getFailedRow.
 * The superclass stores the value, keys and finding manager, while this class gives the shown text
 * and the click action that loads a finding and reruns the check.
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

public class FindingGroupFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFindingManager, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(FindingGroupFailedRow.class);

   public FindingGroupFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // The finding manager is taken from the controller's local manager and kept by the
      // superclass; clicks on a key load the finding through it.
      super(controller, controller.getLocalManager().getFindingManager(), plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

   @Override
   protected String getConcernedValueRepresentation() {
      // The value is displayed unchanged, as delivered by the task's query.
      return concernedEntry;
   }

   @Override
   protected void actionOnMouseClickedOnEntry(Key key) {
      try {
         // Loads and shows the finding for the clicked key, then reruns the plausibility check so
         // fixed entries drop out of the list.
         controller.loadAndDisplayEntry(manager, key, true);
         plausiCheck.runPlausibilityCheck();
      } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
         // These failures are logged only; nothing is shown to the user and the check is not
         // rerun.
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         // Lost connection or I/O errors are logged and also shown in the footer as a
         // working-offline message.
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
   }
}
