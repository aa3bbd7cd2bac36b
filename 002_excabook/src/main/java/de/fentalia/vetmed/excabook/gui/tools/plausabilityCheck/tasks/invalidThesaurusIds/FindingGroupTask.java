/*
 * Checks whether any finding uses a finding group ID that was deleted, by calling the controller's
 * query and keeping its result in the inherited concernedEntries. taskCheck returns true for a
 * pass. When it fails, the panel builds a FindingGroupFailedRow for each reported value and its
 * finding keys through getFailedRow.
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

public class FindingGroupTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(FindingGroupTask.class);

   public FindingGroupTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
      // Builds an HTML label so the heading and the path finding → finding group sit on separate
      // lines; both texts are localized, and the error message is shared with the other deleted-ID
      // tasks.
      super(controller, plausiCheck,
            "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("FINDING") + " → " + Loc.get("FINDING_GROUP") + "</html>",
            Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
   }

   @Override
   public boolean taskCheck() {
      // Clears the last run's findings so an exception below cannot leave stale rows; null is
      // possible before the first successful query.
      if (concernedEntries != null) {
         concernedEntries.clear();
      }
      try {
         // Replaces the field with the controller's fresh result when the query succeeds.
         concernedEntries = controller.checkForWrongFindingGroup();
      } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
      // Returns true when nothing was found. For example, one group value used by three findings
      // gives a non-empty result and false. After a caught exception the field is empty or null,
      // so the task counts as passed.
      return concernedEntries == null || concernedEntries.isEmpty();
   }

   @Override
   public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // Failures are rendered as FindingGroupFailedRow, which keeps the panel to rerun the check
      // after an entry is opened.
      return new FindingGroupFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

}
