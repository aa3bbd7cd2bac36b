/*
 * Checks drawing sheets for format IDs that were deleted but are still in use, by calling the
 * controller's query and storing the result in the inherited concernedEntries. taskCheck gives
 * true when the result is null or empty. Each failure is handed to getFailedRow, which returns a
 * FormatFailedRow with the value and the keys of the sheets that use it.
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

public class FormatTask extends AbstractPlausibilityTaskHashMap<EBController, String, Key> {

   private static final Logger logger = LoggerFactory.getLogger(FormatTask.class);

   public FormatTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
      // The HTML label puts the localized heading on one line and drawing sheet → format below it;
      // the message is the common deleted-IDs text.
      super(controller, plausiCheck,
            "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("DRAWING_SHEET") + " → " + Loc.get("FORMAT") + "</html>",
            Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
   }

   @Override
   public boolean taskCheck() {
      // Empties the old results before querying, so stale rows cannot remain if the query fails;
      // the field is null until the first assignment.
      if (concernedEntries != null) {
         concernedEntries.clear();
      }
      try {
         // When the query succeeds, the field is replaced by the new result.
         concernedEntries = controller.checkForWrongFormat();
      } catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
         logger.error("Exception", e);
      } catch (NotConnectedException | IOException e) {
         logger.error("Exception", e);
         Footer.displayError(Loc.get("WORKING_OFFLINE"));
      }
      // True is a pass. If one format value appears on two sheets, the result is not empty and
      // this returns false. A caught exception leaves an empty or null field, which returns true.
      return concernedEntries == null || concernedEntries.isEmpty();
   }

   @Override
   public AbstractPlausibilityRowFailedEntry<EBController, String, Key> getFailedRow(EBController controller, String taskName, String errorMessage,
         String duplicatedEntry, ArrayList<Key> concernedKeys) throws NotLoggedInException {
      // Wraps each failure in a FormatFailedRow that keeps the panel, so a click can rerun the
      // check.
      return new FormatFailedRow(controller, plausiCheck, taskName, errorMessage, duplicatedEntry, concernedKeys);
   }

}
