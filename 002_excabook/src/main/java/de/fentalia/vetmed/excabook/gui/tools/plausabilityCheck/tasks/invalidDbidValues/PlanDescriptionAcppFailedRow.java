package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidDbidValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.AbstractPlausibilityRowFailedListKey;

import java.util.List;

/**
 * Failed row listing the plan description keys that still refer to deleted ACPP ids.
 */
public class PlanDescriptionAcppFailedRow extends AbstractPlausibilityRowFailedListKey<EBController> {

  /**
   * Create a failed row in plausibility check for the specified task.
   *
   * @param controller current controller
   * @param plausiCheck current plausibility check panel
   * @param taskName the name of the task
   * @param errorMessage displayable error message for the user
   * @param duplicatedEntry unused
   * @param concernedKeys {@link List} of {@link Key}s which contain the concerned value in the field
   *
   * @throws NotLoggedInException when no logged in user exists
   */
  public PlanDescriptionAcppFailedRow(EBController controller,
                                      AbstractPlausibilityCheckPanel plausiCheck, String taskName,
                                      String errorMessage, String duplicatedEntry,
                                      List<Key> concernedKeys) throws NotLoggedInException {
    // The duplicatedEntry argument is not forwarded; the row keeps only the message and the
    // concerned keys.
    super(controller, plausiCheck, taskName, errorMessage, concernedKeys);
  }

  @Override
  protected AbstractBaseEntryManager getManagerToLoad() throws NotLoggedInException {
    // Entries are loaded through the plan description manager, which the local manager exposes
    // directly without a cast.
    return controller.getLocalManager().getPlanDescriptionManager();
  }

  @Override
  protected String getConcernedValueRepresentation() {
    // Fixed text shown in place of a concerned value, because this row reports a list of keys
    // rather than one value.
    return "Here, too!";
  }

}
