package com.eldetro.app.movies;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Notes that a field of the film editor changed: its flag is set, and the
 * film is no longer saved.
 */
class FieldChangeListener implements DocumentListener
{
    FieldChangeListener(RecordPanel owner, boolean[] flags, int index)
    {
        this.owner = owner;
        this.flags = flags;
        this.index = index;
    }

    public void insertUpdate(DocumentEvent event)
    {
        changed();
    }

    public void removeUpdate(DocumentEvent event)
    {
        changed();
    }

    public void changedUpdate(DocumentEvent event)
    {
        changed();
    }

    private void changed()
    {
        flags[index] = true;
        owner.setSaved(false);
    }

    final RecordPanel owner;
    private final boolean[] flags;
    private final int index;
}
