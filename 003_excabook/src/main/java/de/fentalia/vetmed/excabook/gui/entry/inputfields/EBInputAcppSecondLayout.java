/*
 * Shows the four parts of the ACPP chosen in the first layout as read-only text fields. The
 * constructor takes EBInputAcppFirstLayout.lastCreated, so it must be built right after the first
 * layout it belongs to; it passes no target entry and turns off the mandatory flag and remembered
 * values. createFieldInput builds one labelled, non-editable text field per part and registers a
 * listener on the first layout that calls showParts. showParts empties the fields, loads the
 * chosen ACPP entry by its key through the ACPP manager and fills each part from the returned row.
 * save and load do nothing, and the input always counts as valid.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Second layout of the ACPP of a feature: area, cut, planum and profile of the ACPP chosen in the
 * first layout, read-only. It follows that choice and saves nothing itself.
 */
public class EBInputAcppSecondLayout extends EBInputAcpp {

    private static final Logger logger = LoggerFactory.getLogger(EBInputAcppSecondLayout.class);

    /**
     * The order of PARTS sets both the column order of the panel and the index into partFields.
     */
    private static final ColumnType[] PARTS = {EBACPPManager.AREA, EBACPPManager.CUT, EBACPPManager.PLANUM, EBACPPManager.PROFILE};

    /**
     * Null when no first layout was built before; then no listener is added and the parts stay
     * empty.
     */
    private final EBInputAcppFirstLayout firstLayout;
    /**
     * The slots stay null until createFieldInput fills them.
     */
    private final JTextField[] partFields = new JTextField[PARTS.length];

    public EBInputAcppSecondLayout(EBQueryManager manager) {
        super(manager, null);
        firstLayout = EBInputAcppFirstLayout.lastCreated;
        setMandatory(false);
        setRememberValueFieldDisabled();
    }

    @Override
    protected void createFieldInput() {
        // One row with a column per part, 5 pixels apart horizontally.
        JPanel panel = new JPanel(new GridLayout(1, PARTS.length, 5, 0));
        for (int i = 0; i < PARTS.length; i++) {
            partFields[i] = new JTextField();
            partFields[i].setEditable(false);
            JPanel part = new JPanel(new BorderLayout());
            part.add(new JLabel(PARTS[i].getDisplayName()), BorderLayout.NORTH);
            part.add(partFields[i], BorderLayout.CENTER);
            panel.add(part);
        }
        setContent(panel);
        if (firstLayout != null) {
            // The listener reads the selected key when the event arrives. An item listener is
            // called on deselection too, and a null key only leaves the fields empty.
            firstLayout.addSelectionListener(e -> showParts(firstLayout.getSelectedKey()));
        }
    }

    /**
     * Shows the parts of the given ACPP entry, nothing for none.
     */
    private void showParts(Key key) {
        // Clearing first means a failed query or a missing row shows empty fields, not the
        // previous ACPP's parts.
        clear();
        if (key == null) {
            return;
        }
        ArrayList<Key> keys = new ArrayList<>();
        keys.add(key);
        try {
            // The query is limited to the one key of the chosen entry in the current project. Each
            // returned row overwrites all four fields, so if several rows came back, the last one
            // would be shown.
            ExportResult result = manager.getEntries(apiControllerAccess.getCurrentProject(), new ArrayList<>(),
                    ColumnType.ExportType.ALL, false, 0, 0, keys, null, false);
            for (ExportRow row : result.getEntries().values()) {
                for (int i = 0; i < PARTS.length; i++) {
                    String value = row.getValue(PARTS[i]);
                    // An empty area is stored as "-1".
                    partFields[i].setText("-1".equals(value) ? "" : value);
                }
            }
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException | NoRightException e) {
            // Only logged; the fields stay as cleared above.
            logger.error("Exception", e);
        }
    }

    /**
     * The ACPP is saved by the first layout.
     */
    @Override
    public void save(DataSetOld data) {
    }

    /**
     * The parts follow the first layout, which loads the ACPP.
     */
    @Override
    public void load(DataSetOld data) {
    }

    @Override
    public void clear() {
        for (JTextField field : partFields) {
            // Slots that createFieldInput has not filled yet are skipped.
            if (field != null) {
                field.setText("");
            }
        }
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        // This field offers no components to the mask's focus handling.
        return new ArrayList<>();
    }

    @Override
    public boolean isValidInput() {
        // Nothing is typed in or saved here, so there is nothing to reject.
        return true;
    }
}
