package com.eldetro;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses text past its maximum length and characters its
 * input mode does not allow: mode 0 takes any character, 1 digits only,
 * 2 letters only.
 */
public class FilteredDocument extends PlainDocument {
    private int inputMode = 0;
    private int maxLength = 0;

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    /**
     * Sets the maximum length of the text, 0 for none.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        if (maxLength > 0 && getLength() + str.length() > maxLength) {
            return;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((inputMode == 1 && !Character.isDigit(c)) || (inputMode == 2 && !Character.isLetter(c))) {
                return;
            }
        }
        super.insertString(offset, str, a);
    }
}
