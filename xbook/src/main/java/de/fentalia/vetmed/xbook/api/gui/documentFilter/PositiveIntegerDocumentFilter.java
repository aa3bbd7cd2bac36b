/*
 * Rejects any insert or replacement text containing a non-digit as a whole, so the document never
 * receives part of it.
 */
package de.fentalia.vetmed.xbook.api.gui.documentFilter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets only digits into a document, so the text is always empty or a positive integer.
 */
public class PositiveIntegerDocumentFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        // A null string or any non-digit drops the whole insert; pasting "12a" inserts nothing,
        // not "12".
        if (string != null && isDigits(string)) {
            super.insertString(fb, offset, string, attr);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        // Null text is a pure deletion and passes. Empty text also passes, because isDigits loops
        // zero times and returns true.
        if (text == null || isDigits(text)) {
            super.replace(fb, offset, length, text, attrs);
        }
    }

    private static boolean isDigits(String text) {
        // Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
