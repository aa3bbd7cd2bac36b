/*
 * Lets the user enter a period as two dates and keeps them in two columns of the same data row:
 * the start under the column passed to the parent, and the end under a second column. load and
 * save move both values between that row and a RawTwoDatesChooser. An unset date is saved as an
 * empty string, and clear unsets both dates. The chooser is only made in createFieldInput, so
 * load, save, clear and the validity checks need that to have run first. When the field loses
 * focus, the chooser's own period check decides between a footer warning and the parent's usual
 * handling.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.api.framework.swing.raw.RawTwoDatesChooser;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Two date inputs for a period (e.g. start and end of an excavation), each saved into its own
 * column. The end may not lie before the start.
 */
public class InputTwoDatesChooser extends AbstractInputElement {

    /**
     * Column for the end date; the start date uses the inherited columnType.
     */
    private final ColumnType columnTypeEnd;
    private final RawTwoDatesChooser.LabelType labelType;
    private RawTwoDatesChooser chooser;

    public InputTwoDatesChooser(ColumnType columnTypeStart, ColumnType columnTypeEnd, RawTwoDatesChooser.LabelType labelType) {
        super(columnTypeStart);
        this.columnTypeEnd = columnTypeEnd;
        this.labelType = labelType;
        // The title joins both column names with " / ", so the one field is labelled for both
        // columns.
        this.titleString = columnTypeStart.getDisplayName() + " / " + columnTypeEnd.getDisplayName();
    }

    @Override
    protected void createFieldInput() {
        chooser = new RawTwoDatesChooser(labelType);
        setContent(chooser);
    }

    @Override
    public boolean isMandatory() {
        // The field counts as mandatory as soon as either of its two columns is mandatory.
        return super.isMandatory() || columnTypeEnd.isMandatory();
    }

    @Override
    public void load(DataSetOld data) {
        chooser.getStartChooser().setDate(getDataRow(data).get(columnType));
        chooser.getEndChooser().setDate(getDataRow(data).get(columnTypeEnd));
    }

    @Override
    public void save(DataSetOld data) {
        String start = chooser.getStartChooser().getDate();
        String end = chooser.getEndChooser().getDate();
        // A null date is written as an empty string, so neither column is ever given null by this
        // method.
        getDataRow(data).put(columnType, start == null ? "" : start);
        getDataRow(data).put(columnTypeEnd, end == null ? "" : end);
    }

    @Override
    public void clear() {
        chooser.getStartChooser().setDate(null);
        chooser.getEndChooser().setDate(null);
    }

    @Override
    public String getStringRepresentation() {
        // Before createFieldInput has run there is no chooser, and this returns an empty string
        // rather than failing.
        if (chooser == null) {
            return "";
        }
        String start = chooser.getStartChooser().getDate();
        String end = chooser.getEndChooser().getDate();
        start = start == null ? "" : start;
        end = end == null ? "" : end;
        // Only two empty dates give an empty string; start "A" with an empty end gives "A - ", and
        // an empty start with end "B" gives " - B".
        return start.isEmpty() && end.isEmpty() ? "" : start + " - " + end;
    }

    @Override
    public ArrayList<Component> getMyFocusableComponents() {
        ArrayList<Component> components = new ArrayList<>();
        // The start chooser's component comes first, then the end chooser's, matching the order on
        // screen.
        components.add(chooser == null ? null : chooser.getStartChooser().getUiComponent());
        components.add(chooser == null ? null : chooser.getEndChooser().getUiComponent());
        return components;
    }

    /**
     * Both dates are given, valid and in order.
     */
    @Override
    public boolean isValidInput() {
        return chooser.isValidInput() && !chooser.getStartChooser().getDate().isEmpty()
                && !chooser.getEndChooser().getDate().isEmpty();
    }

    @Override
    public void actionOnFocusLost() {
        // For an invalid period the error style and a warning are shown, and the parent's focus
        // handling is skipped.
        if (!chooser.isValidInput()) {
            setErrorStyle();
            Footer.displayWarning(Loc.get("NO_VALID_PERIOD"));
            return;
        }
        super.actionOnFocusLost();
    }
}
