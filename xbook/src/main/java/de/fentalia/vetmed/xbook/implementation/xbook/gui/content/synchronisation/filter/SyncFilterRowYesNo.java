/*
 * Offers an empty entry, yes and no in a combo box and turns the chosen index into null, TRUE or
 * FALSE.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

import de.fentalia.vetmed.xbook.api.Loc;

import javax.swing.JComboBox;

/**
 * Filter row with a choice of "any", "yes" and "no" for a boolean project column.
 */
public class SyncFilterRowYesNo extends AbstractSyncFilterRow<Boolean> {

    private final JComboBox<String> combo;

    public SyncFilterRowYesNo(String label) {
        this(label, new JComboBox<>(new String[]{"", Loc.get("YES"), Loc.get("NO")}));
    }

    private SyncFilterRowYesNo(String label, JComboBox<String> combo) {
        super(label, combo);
        this.combo = combo;
    }

    @Override
    public Boolean getCurrentData() {
        switch (combo.getSelectedIndex()) {
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            default:
                // Covers index 0, the empty entry, and -1 when nothing is selected; both mean the
                // row does not filter.
                return null;
        }
    }

    @Override
    public void reset() {
        combo.setSelectedIndex(0);
    }
}
