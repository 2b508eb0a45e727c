package com.eldetro;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field whose document is a FilteredDocument.
 */
public class BoundedTextField extends JTextField {
    private Document document;
    private int maxLength = 0;

    /**
     * Constructs the field with no initial text.
     */
    public BoundedTextField() {
        this.document = createDefaultModel();
        super.setDocument(this.document);
    }

    /**
     * Sets the input mode of the current document.
     */
    public void setLimit(int limit) {
        ((FilteredDocument) getDocument()).setInputMode(limit);
    }

    /**
     * Create the default document used by the field.
     */
    protected Document createDefaultModel() {
        return new FilteredDocument();
    }

    public void setMaxLength(int maxLength) {
        ((FilteredDocument) this.document).setMaxLength(maxLength);
    }
}
