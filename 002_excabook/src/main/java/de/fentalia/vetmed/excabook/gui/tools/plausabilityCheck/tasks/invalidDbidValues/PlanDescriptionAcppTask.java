/*
 * Searches plan descriptions that still reference deleted ACPP ids and shows the affected entries
 * as a failed plausibility row. Calling taskCheck queries the controller and stores the resulting
 * keys in the inherited concernedEntries list, and the task passes when that list is empty or
 * null. getFailedRow gives those keys to a PlanDescriptionAcppFailedRow. Unlike the feature rows,
 * that row loads the entries through the local plan description manager.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedList;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTaskList;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task, which checks the plausibility of {@link Key}s in the database.
 */
public class PlanDescriptionAcppTask extends AbstractPlausibilityTaskList<EBController, Key> {

  private static final Logger logger = LoggerFactory.getLogger(PlanDescriptionAcppTask.class);

  /**
   * Create a task for plausibility check of deleted ids that are still in use in the database.
   *
   * @param controller current controller
   * @param plausiCheck current plausibility check panel
   */
  public PlanDescriptionAcppTask(EBController controller,
                                 AbstractPlausibilityCheckPanel plausiCheck) {
    // The HTML title puts the heading on the first line and the plan description → ACPP path on
    // the second. The shared DELETED_IDS_IN_USE_MESSAGE text serves as the error message.
    super(controller, plausiCheck,
            "<html>" + Loc.get("DELETED_IDS_IN_USE") + ":<br> " + Loc.get("PLAN_DESCRIPTION") + " " +
                    "\u2192 " + Loc.get("ACPP") + "</html>", Loc.get("DELETED_IDS_IN_USE_MESSAGE"));
  }

  @Override
  public boolean taskCheck() {
    // Any list from an earlier run is emptied before the new result is assigned.
    if(concernedEntries != null){
      concernedEntries.clear();
    }
    // On failure the field is not reassigned. An exception therefore leaves an empty or null list,
    // and the task reports success.
    try {
      concernedEntries = controller.checkForDeletedACPPInPlandescription();
    } catch (NotLoggedInException | StatementNotExecutedException | NoRightException ex) {
      logger.error("Exception", ex);
    } catch (NotConnectedException | IOException ex) {
      // For connection and IO problems the footer also tells the user they are working offline.
      logger.error("Exception", ex);
      Footer.displayError(Loc.get("WORKING_OFFLINE"));
    }
    // Returns false only when at least one plan description still uses a deleted ACPP id.
    return concernedEntries == null || concernedEntries.isEmpty();
  }

  @Override
  public AbstractPlausibilityRowFailedList<EBController, Key> getFailedRow(EBController controller,
                                                                           String taskName, String
                                                                                   errorMessage,
                                                                           List<Key> concernedEntries) throws NotLoggedInException {
    // PlanDescriptionAcppFailedRow discards the "TestText" argument. The row takes the panel held
    // by this task.
    return new PlanDescriptionAcppFailedRow(controller, plausiCheck, taskName,
            errorMessage, "TestText", concernedEntries);
  }

}
