package de.fentalia.vetmed.excabook.gui;

import de.fentalia.vetmed.xbook.api.Loc;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Asks users if a brief description of a feature they're working on is correct if its number exists multiple times.
 */
public class EBFeatureNumberOptionPane extends JOptionPane {

	/**
	 * Uses JOptionPane.showConfirmDialog to create the actual dialog
	 * @param parentComponent the parent Component for the dialog.
	 * @param briefDescriptions The brief descriptions found in the database for the feature number.
	 * @return A result wrapper class. The integer value corresponds to the user's choice, the
	 * selected string equals the brief description that's correct according to the user.
	 */
	public static Result show(Component parentComponent, Set<String> briefDescriptions) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// The html wrapper makes the label render the localized text as HTML.
		JLabel label = new JLabel("<html>" + Loc.get("FEATURE_NUMBER_EXISTS_WITH_DIFFERENT_BRIEF_DESCRIPTION") + "</html>");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));

		ButtonGroup radioButtonGroup = new ButtonGroup();
		List<JRadioButton> radioButtons = new ArrayList<>();

		// One radio button per description, in the set's iteration order, and none starts
		// selected. An empty set shows only the label.
		for (String option : briefDescriptions) {
			JRadioButton radioButton = new JRadioButton(option);
			radioButton.setAlignmentX(Component.LEFT_ALIGNMENT);
			radioButtonGroup.add(radioButton);
			radioButtons.add(radioButton);
			panel.add(radioButton);
		}

		JScrollPane scrollPane = new JScrollPane(panel);
		// A fixed 200 by 200 viewport makes a long list scroll instead of enlarging the dialog.
		scrollPane.setPreferredSize(new Dimension(200, 200));

		int option = showConfirmDialog(parentComponent, scrollPane, Loc.get("MULTIPLE_BRIEF_DESCRIPTIONS"), OK_CANCEL_OPTION, WARNING_MESSAGE);
		// Stays null on cancel, on closing the dialog, or on OK with no button chosen. Callers
		// must check both fields.
		String selectedValue = null;
		if (option == OK_OPTION) {
			for (JRadioButton rb : radioButtons) {
				if (rb.isSelected()) {
					selectedValue = rb.getText();
					break;
				}
			}
		}
		// option is the showConfirmDialog result: OK_OPTION, CANCEL_OPTION or CLOSED_OPTION.
		return new Result(option, selectedValue);
	}

	/**
	 * A result wrapper class for all return values of {@linkplain #show(Component, Set)}.
	 */
	public static class Result {
		public final int option;
		public final String selectedValue;

		public Result(int option, String selectedValue) {
			this.option = option;
			this.selectedValue = selectedValue;
		}

		public int getOption() {
			return option;
		}

		public String getSelectedValue() {
			return selectedValue;
		}
	}
}
