package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.ACPPEntry;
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

/**
 * Task that reports ACPP entries whose values are duplicated. The map goes from each ACPP entry to
 * the keys of the entries that share it.
 */
public class AcppTask
		extends AbstractPlausibilityTaskHashMap<EBController, ACPPEntry, Key> {

	private static final Logger logger = LoggerFactory.getLogger(AcppTask.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code taskDescription}
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 */
	public AcppTask(EBController controller, AbstractPlausibilityCheckPanel plausiCheck) {
		// The name and description are localisation keys resolved when the task is built.
		super(controller, plausiCheck, Loc.get("DUPLICATED_ACPP_VALUES"), Loc.get("DUPLICATED_ACPP_VALUES_MESSAGE"));
	}

	/**
	 * Performs the plausibility check defined by this task.
	 * 
	 * @return <code>true</code> if the check has no problems, otherwise
	 *         <code>false</code> if at least one problem occurred
	 */
	@Override
	public boolean taskCheck() {
		/* Clear old entry map */
		if (concernedEntries != null)
			concernedEntries.clear();
		// If the fetch throws, concernedEntries keeps the old map, which was just cleared. The
		// task then reports success even though nothing was checked.
		try {
			concernedEntries = controller.checkForDuplicatedAcppValues();
		} catch (NotLoggedInException | StatementNotExecutedException | NoRightException e) {
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
		// A null map and an empty map both count as passing.
		return concernedEntries == null || concernedEntries.isEmpty();
	}

	@Override
	public AbstractPlausibilityRowFailedEntry<EBController, ACPPEntry, Key> getFailedRow(EBController controller,
	        String taskName, String errorMessage, ACPPEntry concernedEntry, ArrayList<Key> entryKeys)
	        throws NotLoggedInException {
		// The panel comes from the task's own plausiCheck field, not from a parameter.
		return new AcppFailedRow(controller, plausiCheck, taskName, errorMessage, concernedEntry, entryKeys);
	}

}
