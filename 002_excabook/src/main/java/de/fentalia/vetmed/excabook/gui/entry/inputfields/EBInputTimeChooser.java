/*
 * Serves as a time input for a diary entry that keeps begin before end. After loading and whenever
 * its text field loses focus, it reads the diary's begin and end times as "HH:MM". If begin is
 * later than end, it swaps the two times in their text fields.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.gui.entry.EBEntryDiary;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataSetOld;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputTimeChooser;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.JTextField;

public class EBInputTimeChooser extends InputTimeChooser {
	private final EBEntryDiary entryDiary;

	public EBInputTimeChooser(ColumnType columnType, EBEntryDiary entryDiary) {
		super(columnType);
		this.entryDiary = entryDiary;
	}

	private FocusListener getCheckFocusListener() {
		return new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent e) {
				checkBeginBeforeEnd();
			}
		};
	}

	private void checkBeginBeforeEnd() {
		// Both values are read from the diary entry rather than from this field, so the same check
		// works whichever of the two choosers triggered it.
		String inputBegin = entryDiary.getBegin().toString();
		String inputEnd = entryDiary.getEnd().toString();
		// An empty value or "00:00" in either field counts as not yet entered, so no comparison or
		// swap happens.
		if (inputBegin == null || inputBegin.isEmpty() || inputBegin.equals("00:00")) {
			return;
		}
		if (inputEnd == null || inputEnd.isEmpty() || inputEnd.equals("00:00")) {
			return;
		}

		String[] arrayBegin = inputBegin.split(":");
		String[] arrayEnd = inputEnd.split(":");
		int beginHour;
		int beginMinute;
		int endHour;
		int endMinute;
		try {
			beginHour = Integer.parseInt(arrayBegin[0]);
			beginMinute = Integer.parseInt(arrayBegin[1]);
			endHour = Integer.parseInt(arrayEnd[0]);
			endMinute = Integer.parseInt(arrayEnd[1]);
		} catch (final NumberFormatException nfe) {
			return;
		}
		// The values are ordered by hour first, then by minute. Equal times such as 10:15 and
		// 10:15 are kept as they are.
		if (beginHour < endHour) {
			return;
		}
		if (beginHour == endHour && beginMinute <= endMinute) {
			return;
		}
		// For example, begin 14:30 and end 9:05 become begin "09:05" and end "14:30", because the
		// "00" pattern pads single digits.
		final DecimalFormat df = new DecimalFormat("00");
		entryDiary.getBegin().getTextField().setText(df.format(endHour) + ":" + df.format(endMinute));
		entryDiary.getEnd().getTextField().setText(df.format(beginHour) + ":" + df.format(beginMinute));
	}

	@Override
	public void load(DataSetOld data) {
		super.load(data);
		checkBeginBeforeEnd();
	}

	@Override
	protected void createFieldInput() {
		super.createFieldInput();
		zField.getTextField().addFocusListener(getCheckFocusListener());
	}

	public JTextField getTextField() {
		return this.zField.getTextField();
	}

}
