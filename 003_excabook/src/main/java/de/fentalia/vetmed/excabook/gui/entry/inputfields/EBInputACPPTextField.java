package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.texts.InputTextField;

/**
 * Text field of an ACPP entry (cut, planum or profile). Its value is used without surrounding
 * blanks, so "P1 " and "P1" are the same ACPP part when the combination of area, cut, planum and
 * profile is checked. The ACPP mask reads the inherited isEnabled flag, since a disabled planum or
 * profile is not mandatory.
 */
public class EBInputACPPTextField extends InputTextField {

    public EBInputACPPTextField(ColumnType columnType) {
        super(columnType);
    }

    @Override
    public String getText() {
        // The text is trimmed on each read; the text in the field itself keeps its blanks.
        return super.getText().trim();
    }
}
