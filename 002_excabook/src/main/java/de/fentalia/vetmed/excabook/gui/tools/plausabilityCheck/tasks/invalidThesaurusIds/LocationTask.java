/*
 * Checks location descriptions for location IDs that were deleted but are still referenced, by
 * calling the controller's query and storing the result in the inherited concernedEntries.
 * taskCheck reports a pass when there are no hits. For hits, getFailedRow creates a
 * LocationFailedRow for one value and the keys of the descriptions that use it.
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

public class LocationTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(LocationTask.class);

   public LocationTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
      // Localized HTML label: the heading, a line break, then location description → location; the
      // shared deleted-IDs message follows.
      super(controller, plausiCheck,
            "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("LOCATION_DESCRIPTION") + " → " + Loc.get("LOCATION") + "</html>",
            Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
   }

   @Override
   public boolean taskCheck() {
      // Clears the last run's hits before querying, so a failing query cannot leave old rows
      // behind; before the first run the field is null.
      if (concernedEntries != null) {
         concernedEntries.clear();
      }
      try {
         // On success the field holds the controller's new result.
         concernedEntries = controller.checkForWrongLocation();
      } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
      // Returns true when there are no hits. Two descriptions that share one location value make
      // the result non-empty, so this returns false. If an exception was caught, the field is
      // empty or null and this returns true.
      return concernedEntries == null || concernedEntries.isEmpty();
   }

   @Override
   public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // Creates a LocationFailedRow for each failure and passes it the panel, so clicking an entry
      // reruns the check.
      return new LocationFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

}
