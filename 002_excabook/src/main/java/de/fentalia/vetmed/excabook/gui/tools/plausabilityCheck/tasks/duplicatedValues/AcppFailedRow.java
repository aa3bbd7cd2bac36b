package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.duplicatedValues;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.ACPPEntry;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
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

/**
 * Failed row for duplicated ACPP values. It lists every entry key that shares the concerned ACPP
 * entry, and each key opens through the ACPP manager.
 */
public class AcppFailedRow
        extends AbstractPlausibilityRowFailedEntryMultiple<EBController, EBACPPManager, ACPPEntry, Key> {

	private static final Logger logger = LoggerFactory.getLogger(AcppFailedRow.class);

	/**
	 * Ctor
	 * 
	 * <ul>
	 * <li>Sets the {@code controller}
	 * <li>Sets the {@code manager} to AcppManager
	 * <li>Sets the {@code plausiCheck}
	 * <li>Sets the {@code taskName}
	 * <li>Sets the {@code errorMessage}
	 * <li>Sets the {@code concernedEntry}
	 * <li>Sets the {@code concernedKeys}
	 * </ul>
	 * 
	 * @param controller
	 * @param plausiCheck
	 * @param taskName
	 * @param errorMessage
	 * @param concernedEntry the acpp entry at which duplicated values occur
	 * @param entryKeys      entry keys for all concerned entries
	 * @throws NotLoggedInException if the user is not logged in
	 */
	public AcppFailedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage,
	        ACPPEntry concernedEntry, ArrayList<Key> entryKeys) throws NotLoggedInException {
		// The manager is resolved from the controller's local manager before the superclass is
		// built. Clicks on keys therefore load entries through the local ACPP manager.
		super(controller, controller.getLocalManager().getAcppManager(), plausiCheck, taskName, errorMessage, concernedEntry,
		        entryKeys);
	}

	/**
	 * Returns the special positions for the concerned entry.
	 * 
	 * @return the special positions of this concerned entry
	 */
	@Override
	protected String getConcernedValueRepresentation() {
		// An area of -1 and an empty cut are each shown as "–". Planum and profile are only shown
		// when the cut is non-empty. For example, area 3, cut "A", empty planum and profile "P"
		// gives "AREA: 3, CUT: A, PLANUM: –, PROFILE: P". With an empty cut the text ends at "CUT:
		// –". getCut, getPlanum and getProfile must not return null.
		return Loc.get("AREA") + ": "
		        + (concernedEntry.getArea() == -1 ? "–" : concernedEntry.getArea() + "") + ", "
		        + Loc.get("CUT") + ": "
		        + (concernedEntry.getCut().isEmpty() ? "–"
		                : (concernedEntry.getCut() + ", " + Loc.get("PLANUM") + ": "
		                        + (concernedEntry.getPlanum().isEmpty() ? "–" : concernedEntry.getPlanum()) + ", "
		                        + Loc.get("PROFILE") + ": "
		                        + (concernedEntry.getProfile().isEmpty() ? "–" : concernedEntry.getProfile())));
	}

	/**
	 * Loads and displays the entry with the given key.
	 * 
	 * @param key the entry key
	 */
	@Override
	protected void actionOnMouseClickedOnEntry(Key key) {
		try {
			// The check is rerun only after the entry has loaded without an exception. If loading
			// fails, the failed rows stay as they were.
			controller.loadAndDisplayEntry(manager, key, true);
			/* Rerun plausibility check */
			plausiCheck.runPlausibilityCheck();
		} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
		        | EntriesException e) {
			// Data and permission errors are only logged and show the user nothing.
			logger.error("Exception", e);
		} catch (NotConnectedException | IOException e) {
			logger.error("Exception", e);
			// Connection and IO errors also show the offline message in the footer.
			Footer.displayError(Loc.get("WORKING_OFFLINE"));
		}
	}
}
