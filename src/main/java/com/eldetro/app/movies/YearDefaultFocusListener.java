/*
 * Focus listener that puts the current year into an empty text field when the field gains focus,
 * and selects it so that typing replaces it.
 */
package com.eldetro.app.movies;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;

import javax.swing.JTextField;

class YearDefaultFocusListener extends FocusAdapter
{

    YearDefaultFocusListener(RecordPanel owner)
    {
        this.owner = owner;
    }


    public void focusGained(FocusEvent event)
    {
        JTextField year = (JTextField)event.getSource();
        if (year.getText().length() == 0)
        {
            year.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            // Selects the first four characters, which covers the whole year while it has four
            // digits.
            year.select(0, 4);
        }
    }

    final RecordPanel owner;
}
