/*
 * Shows one row of the plausibility-check results for a datation reason value that is still in
 * use, listing the keys of the entries that carry it. DatationReasonTask creates it through
 * getFailedRow. The superclass holds the value, keys, controller and manager, and this class
 * supplies the shown text and what a click on a key does: open that entry, then rerun the whole
 * check.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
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

public class DatationReasonFailedRow extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBFeatureManager, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(DatationReasonFailedRow.class);

   public DatationReasonFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // The manager passed up comes from the controller's local manager; the superclass keeps it
      // as manager, and the click handler uses it to load the entry for a key.
      super(controller, controller.getLocalManager().getAbstractInputUnitManager(), plausiCheck, taskName, errorMessage,
            duplicatedEntry, concernedKeys);
   }

   @Override
   protected String getConcernedValueRepresentation() {
      // The flagged value is shown exactly as the task reported it, with no lookup or formatting.
      return concernedEntry;
   }

   @Override
   protected void actionOnMouseClickedOnEntry(Key key) {
      try {
         // Opens the entry with the clicked key through the stored manager, then reruns the full
         // check so the result list is rebuilt from the current data.
         controller.loadAndDisplayEntry(manager, key, true);
         plausiCheck.runPlausibilityCheck();
      } catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException | EntriesException e) {
         // Login, rights, query, loading and entry failures are only logged; the check is not
         // rerun, so the list stays as it was.
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         // Connection and I/O failures are logged and also reported to the user in the footer as
         // working offline.
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
   }
}
