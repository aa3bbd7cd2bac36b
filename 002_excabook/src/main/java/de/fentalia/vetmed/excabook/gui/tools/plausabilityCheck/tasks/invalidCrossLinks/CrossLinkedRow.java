/*
 * Builds the display row for a cross-linked entry that still refers to a value that has been
 * deleted. getDisplayRow stacks a description label above two clickable labels. One label opens
 * the referring entry through the controller. The other deletes the stale link after a
 * confirmation dialog and then reruns the plausibility check held in plausiCheck. Each link label
 * swaps between the two forms of the inherited getLinkText as the mouse enters and leaves.
 * Failures are logged, and connection failures also show an offline notice in the footer.
 */
package de.fentalia.vetmed.excabook.gui.tools.plausabilityCheck.tasks.invalidCrossLinks;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.CrossLinkedEntry;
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
public class CrossLinkedRow extends InvalidCrossLinkedFailedRow<EBController, CrossLinkedEntry> {

	private static final Logger logger = LoggerFactory.getLogger(CrossLinkedRow.class);

	public CrossLinkedRow(EBController controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName, String errorMessage, List<CrossLinkedEntry> concernedEntries){
		super(controller, plausiCheck, taskName, errorMessage, concernedEntries);
	}

	/**
	 * Called once per entry of the concerned list. cle is final because both anonymous listeners
	 * read it when clicked, after this method has returned.
	 */
	@Override
	protected JPanel getDisplayRow(final CrossLinkedEntry cle) {
		JPanel panel = new JPanel(new StackLayout());
		// description text
		JPanel descPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		String valueDeleted = cle.getDisplayOfDeletedEntry();
		String valueBase = cle.getDisplayOfOrignalEntry();
		descPanel.add(new JLabel(Loc.get("DELETED_BUT_ASSIGNED_VALUE_X_IN_ENTRY_Y", valueDeleted, valueBase)));
		panel.add(descPanel);
		// links
		JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The text is kept as a plain string so each hover event can rebuild the label from it,
		// with the highlight flag set or cleared.
		String baseText = "[ " + Loc.get("OPEN_ENTRY") + " ]";
		final JLabel base = new JLabel(getLinkText(baseText, false));
		base.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// Opens the entry that still holds the deleted value, using the manager stored
					// in the cross-linked entry itself.
					controller.loadAndDisplayEntry(cle.getManagerOfEntry(), cle.getEntry(), true);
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
				// Returns the index of the pressed option: 0 for YES, 1 for CANCEL, and -1 when
				// the dialog is closed. CANCEL is the preselected default.
				final int n = JOptionPane.showOptionDialog(CrossLinkedRow.this,
						Loc.get("DELETE_CONFIRMATION_TEXT"),
						Loc.get("CONFIRMATION"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[1]);
				// Anything but YES, including closing the window, leaves the link untouched.
				if (n != 0) return;
				try {
					// Every argument of the removal comes from the cross-linked entry: the entry,
					// the matched deleted value, the project key and the entry's manager.
					cle.getAbstractCrossLinkedManager().deleteEntry(cle.getEntry(), cle.getDeletedMatch(),
							cle.getProjectKey(), cle.getManagerOfEntry()
					);
					// Reached only when deleteEntry did not throw, so a failed deletion is logged
					// without rerunning the check.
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
		return ComponentHelper.wrapComponent(panel, 0, 0, 10, 0);
	}
}
