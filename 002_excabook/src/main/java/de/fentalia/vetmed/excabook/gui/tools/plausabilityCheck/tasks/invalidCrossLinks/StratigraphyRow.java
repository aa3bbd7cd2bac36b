/*
 * Builds the display row for an interstratigraphy entry that still holds a value that has been
 * deleted. A description label sits above two clickable labels. One label opens the base entry as
 * an input unit through the controller's local manager. The other asks for confirmation, deletes
 * the single interstratigraphy value through the entry's own manager and reruns the plausibility
 * check. Hover swaps each link's text between the two getLinkText forms. Failures are logged, and
 * connection failures also show an offline notice in the footer.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyEntry;
import de.fentalia.vetmed.xbook.api.exception.EntriesException;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.rows.InvalidCrossLinkedFailedRow;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class StratigraphyRow extends InvalidCrossLinkedFailedRow<EBController, InterstratigraphyEntry> {

	private static final Logger logger = LoggerFactory.getLogger(StratigraphyRow.class);

	public StratigraphyRow(EBController controller, AbstractPlausibilityCheckPanel<?> plausiCheck, String taskName, String errorMessage, List<InterstratigraphyEntry> concernedEntries){
		super(controller, plausiCheck, taskName, errorMessage, concernedEntries);
	}

	/**
	 * Called once per entry of the concerned list. ie is final because the listeners read it when
	 * clicked, after this method has returned.
	 */
	@Override
	protected JPanel getDisplayRow(final InterstratigraphyEntry ie) {
		JPanel panel = new JPanel(new StackLayout());
		JPanel descPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The deleted value and the base entry fill the message's two placeholders in that order.
		String valueDeleted = ie.getDisplayDeleted();
		String valueBase = ie.getDisplayBase();
		descPanel.add(new JLabel(
				Loc.get("DELETED_BUT_ASSIGNED_VALUE_X_IN_ENTRY_Y",
						valueDeleted, valueBase)
		));
		panel.add(descPanel);
		JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		String baseText = "[ " + Loc.get("OPEN_ENTRY") + " ]";
		final JLabel base = new JLabel(getLinkText(baseText, false));
		base.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// Unlike the cross-link row, the manager here always comes from the
					// controller's local manager as the input unit manager, and the entry is
					// addressed by ie.getKey().
					controller.loadAndDisplayEntry(
							controller.getLocalManager().getAbstractInputUnitManager(),
							ie.getKey(),
							true
					);
				} catch (NotLoggedInException | NoRightException | StatementNotExecutedException | NotLoadedException
						| EntriesException ex) {
					logger.error("Exception", ex);
				} catch (NotConnectedException | IOException ex) {
					logger.error("Exception", ex);
					Footer.displayError(Loc.get("WORKING_OFFLINE"));
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				base.setText(getLinkText(baseText, true));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				base.setText(getLinkText(baseText, false));
			}
		});
		linkPanel.add(ComponentHelper.wrapComponent(base, 3, 10, 0, 0));
		String deleteText = "[ " + Loc.get("DELETE_LINK", valueDeleted) + " ]";
		final JLabel delete = new JLabel(getLinkText(deleteText, false));
		delete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Object[] options = { Loc.get("YES"), Loc.get("CANCEL") };
				// The result is the index of the chosen option: 0 for YES, 1 for CANCEL, and -1
				// when the dialog is closed. CANCEL is the preselected default.
				final int n = JOptionPane.showOptionDialog(StratigraphyRow.this,
						Loc.get("DELETE_CONFIRMATION_TEXT"),
						Loc.get("CONFIRMATION"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[1]);
				// Only YES goes on; cancelling or closing the dialog keeps the value.
				if (n != 0) return;
				try {
					// Removes just this one value by handing the whole entry to its own
					// interstratigraphy manager.
					ie.getInterstratigraphyManager().deleteSingleValue(ie);
					// Runs only if deleteSingleValue did not throw. A
					// StatementNotExecutedException is logged, and the check is then not rerun.
					plausiCheck.runPlausibilityCheck();
				} catch (StatementNotExecutedException ex) {
					logger.error("Exception", ex);
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				delete.setText(getLinkText(deleteText, true));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				delete.setText(getLinkText(deleteText, false));
			}
		});
		linkPanel.add(ComponentHelper.wrapComponent(delete, 3, 12, 0, 0));
		panel.add(linkPanel);
		// Uses the same outer wrap values as the cross-link row.
		return ComponentHelper.wrapComponent(panel, 0, 0, 10, 0);
	}
}
