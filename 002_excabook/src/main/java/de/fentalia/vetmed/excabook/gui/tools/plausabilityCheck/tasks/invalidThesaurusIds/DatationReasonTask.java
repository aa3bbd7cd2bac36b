/*
 * Runs one plausibility-check task: it asks the controller for datation reason values on features
 * that use deleted IDs and reports whether there are none. The panel takes pass or fail from
 * taskCheck. For failures, getFailedRow wraps one value and its entry keys in a
 * DatationReasonFailedRow. Results live in the inherited concernedEntries, which each run empties
 * and then replaces.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidThesaurusIds;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedEntry;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskHashMap;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatationReasonTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(DatationReasonTask.class);

   public DatationReasonTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
      // The task name is HTML so the label can break after the heading, giving localized text of
      // the form heading, then feature → datation reason; the last argument is the shared error
      // message.
      super(controller, plausiCheck,
            "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("FEATURE") + " → " + Loc.get("DATATION_REASON") + "</html>",
            Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
   }

   @Override
   public boolean taskCheck() {
      // Empties the previous run's results first, so that if the query below throws, old findings
      // are not shown again; the null test covers the first run, before anything was assigned.
      if (concernedEntries != null) {
         concernedEntries.clear();
      }
      try {
         // On success the field points to the controller's new result, not to the emptied one.
         concernedEntries = controller.checkForWrongDatationReason();
      } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
      // True means the check passed. A result holding one value with two keys is not empty, so
      // this returns false. If the query threw, the field is the emptied collection or still null,
      // and this returns true.
      return concernedEntries == null || concernedEntries.isEmpty();
   }

   @Override
   public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // Each failure becomes a DatationReasonFailedRow; it gets the panel so a click on an entry
      // can rerun the check.
      return new DatationReasonFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

}
