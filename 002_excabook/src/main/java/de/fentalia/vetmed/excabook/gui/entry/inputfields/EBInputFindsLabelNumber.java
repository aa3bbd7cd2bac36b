/*
 * Edits a finding's label number as two text fields whose contents are stored as one string: the
 * first part, a hyphen, then the second part. load splits a stored value back into the fields.
 * save and isValidInput both build the joined form through getStringRepresentation. Each field
 * checks on focus loss that it holds a non-negative integer and empties itself otherwise. When the
 * whole element loses focus, the joined value is checked against the values already stored and
 * cleared if it is already in use. createFieldInput creates both fields, so it must run before any
 * other method here.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFinding;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBInputFindsLabelNumber extends AbstractInputElement {

    private static final Logger logger = LoggerFactory.getLogger(EBInputFindsLabelNumber.class);

    /**
     * Joins the two parts in getStringRepresentation and is compared against in isValidInput;
     * setText splits on a literal hyphen of the same value.
     */
    public static final String SEPERATOR = "-";

    /**
     * Left part of the number; both fields stay null until createFieldInput assigns them.
     */
    private JTextField textField1;
    private JTextField textField2;

    public EBInputFindsLabelNumber() {
	super(EBFindingManager.FINDS_LABEL_NUMBER);
	setSidebar(new EBSidebarEntryFinding(EBFindingManager.FINDS_LABEL_NUMBER, Loc.get("SIDEBAR_ENTRY_FINDING>FINDS_LABEL_NUMBER")));
    }

    @Override
    public void load(DataSetOld data) {

	// Reads this column's value from the "finding" table row; a null value leaves both fields as
	// they were.
	DataRow list = data.getDataRowForTable("finding");
	String s = list.get(columnType);
	if (s != null) {
	    setText(s);
	}
    }

    private void setText(String value) {
	// "12-3" fills the fields with "12" and "3"; "12" fills only the first field and leaves the
	// second untouched; parts past the second, as in "1-2-3", are dropped.
	String[] values = value.split("-");
	for (int i = 0; i < values.length && i < 2; i++) {
	    if (i == 0) {
		textField1.setText(values[i]);
	    } else if (i == 1) {
		textField2.setText(values[i]);
	    }
	}
    }

    @Override
    public void clear() {
	textField1.setText("");
	textField2.setText("");
    }

    @Override
    public void save(DataSetOld data) {
	// Stores the joined string in the "finding" row, so an empty first field saves an empty string
	// even when the second holds a value.
	data.getDataRowForTable("finding").add(new DataColumn(getStringRepresentation(), columnType.getColumnName()));
    }

    @Override
    public String getStringRepresentation() {
	String t1 = textField1.getText();
	String t2 = textField2.getText();

	// The second part counts only when there is a first part: ("", "3") gives "", ("12", "") gives
	// "12", and ("12", "3") gives "12-3".
	if (t1.isEmpty()) {
	    return "";
	}
	if (t2.isEmpty()) {
	    return t1;
	}

	return t1 + SEPERATOR + t2;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
	ArrayList<Component> comp = new ArrayList<>();
	comp.add(textField1);
	comp.add(textField2);
	return comp;
    }

    @Override
    public boolean isValidInput() {
	String s = getStringRepresentation();
	// An empty first field makes the element invalid, whatever the second field holds.
	if (s.isEmpty() || s.equals(SEPERATOR)) {
	    return false;
	}
	return true;
    }

    @Override
    protected void createFieldInput() {

	textField1 = new JTextField("");
	textField2 = new JTextField("");

	textField1.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);
	textField2.setBackground(Colors.INPUT_FIELD_INPUT_BACKGROUND);

	textField1.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));
	textField2.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));

	// Only the second field gets a fixed preferred size; placed East it keeps that width, while
	// the first field in Center takes the remaining width.
	textField2.setPreferredSize(new Dimension(50, 35));

	final JPanel wrapper = new JPanel(new BorderLayout());
	wrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	JPanel p = new JPanel(new BorderLayout());
	p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	p.add("Center", ComponentHelper.wrapComponent(textField1, 0, 0, 0, 0));
	p.add("East", ComponentHelper.wrapComponent(textField2, 0, 0, 0, 5));
	wrapper.add("Center", p);

	setContent(wrapper);

	// Mandatory columns get the mandatory background, so the element shows that it must be filled.
	if (columnType.isMandatory()) {
	    colorizeBackground(Colors.INPUT_FIELD_MANDATORY_BACKGROUND);
	} else {
	    colorizeBackground(Colors.INPUT_FIELD_BACKGROUND);
	}

	textField1.addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent e) {
		// Replaces the red error border left by a rejected value with the normal one-pixel border.
		textField1.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		// An empty field is accepted here; whether the element may be empty is decided by
		// isValidInput.
		if (textField1.getText().isEmpty()) {
		    return;
		}
		boolean validInput = false;
		try {
		    // "-5" fails the range check, and "abc" or a number beyond int range such as
		    // "3000000000" throws NumberFormatException; in each case the field is cleared, given
		    // a red border and a footer warning is shown.
		    int value = Integer.parseInt(textField1.getText());
		    if (value >= 0) {
			validInput = true;
		    }
		} catch (final NumberFormatException nfe) {
		    validInput = false;
		}

		if (!validInput) {
		    textField1.setBorder(BorderFactory.createLineBorder(Color.red, 2));
		    textField1.setText("");
		    Footer.displayWarning(Loc.get("NO_VALID_INPUT_ONLY_INTEGER_VALUES"));
		}
	    }

	});

	textField2.addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent e) {
		textField2.setBorder(BorderFactory.createLineBorder(Colors.INPUT_FIELD_INPUT_BORDER, 1));
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		// Applies the same non-negative integer check as the first field, to the second field.
		if (textField2.getText().isEmpty()) {
		    return;
		}
		boolean validInput = false;
		try {
		    int value = Integer.parseInt(textField2.getText());
		    if (value >= 0) {
			validInput = true;
		    }
		} catch (final NumberFormatException nfe) {
		    validInput = false;
		}

		if (!validInput) {
		    textField2.setBorder(BorderFactory.createLineBorder(Color.red, 2));
		    textField2.setText("");
		    Footer.displayWarning(Loc.get("NO_VALID_INPUT_ONLY_INTEGER_VALUES"));
		}
	    }

	});

	textField1.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseEntered(MouseEvent e) {
		if (toString().isEmpty()) {
		    textField1.setToolTipText(null);
		} else {
		    textField1.setToolTipText(toString());
		}
	    }
	});

	textField2.addMouseListener(new MouseAdapter() {
	    @Override
	    public void mouseEntered(MouseEvent e) {
		if (toString().isEmpty()) {
		    textField2.setToolTipText(null);
		} else {
		    textField2.setToolTipText(toString());
		}
	    }
	});
    }

    private String getDefaultValue() {
	return "2015" + SEPERATOR + "mp";
    }

    @Override
    public void actionOnFocusLost() {
	// The base focus handling runs first, then the value is checked for duplicates among the
	// values already stored for this column through the finding manager.
	super.actionOnFocusLost();

	try {
	    if (mainFrame.getController().isValueDuplicated(columnType, this.toString(), EBFindingManager.getInstance())) {
		// A duplicate empties both fields and marks the element with the error style, so the value
		// is not kept.
		this.clear();
		this.setErrorStyle();
		Footer.displayError(Loc.get("VALUE_FOR_INPUTFIELD_X_ALREADY_IN_USE", new Object[] { columnType.getDisplayName() }));
	    }
	} catch (NotLoggedInException e) {
	    mainFrame.displayLoginScreen();
	} catch (NotLoadedException e) {
	    mainFrame.displayProjectOverviewScreen();
	} catch (NoRightException e) {
	    Footer.displayError(Loc.get("ERROR_MESSAGE>NO_READ_RIGHTS"));
	} catch (StatementNotExecutedException e) {
	    logger.error("Exception", e);
	} catch (NotConnectedException | IOException e) {
	    logger.error("Exception", e);
	    Footer.displayError(Loc.get("WORKING_OFFLINE"));
	}
    }
}
