/*
 * Focus listener that fills an empty formatted text field with the current date and time when the
 * field gains focus.
 */
package com.eldetro.app.movies;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Date;

import javax.swing.JFormattedTextField;

class DateDefaultFocusListener extends FocusAdapter
{
    DateDefaultFocusListener(RecordPanel owner)
    {
        this.owner = owner;
    }


    public void focusGained(FocusEvent e)
    {
        // The source must be a JFormattedTextField, or the cast throws ClassCastException.
        JFormattedTextField date = (JFormattedTextField)(e.getSource());
        // A field that already holds a value keeps it.
        if (date.getValue() == null)
        {
            date.setValue(new Date());
        }
    }

    final RecordPanel owner;
}
