/*
 * Swing action that only closes the owning add-entry dialog and applies nothing.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
    RefreshAction(AddEntryDialog owner)
    {
        this.owner = owner;
    }


    /**
     * Closing is the whole effect, and no entry is added.
     */
    public void actionPerformed(ActionEvent event)
    {
        AddEntryDialog.close(owner);
    }

    final AddEntryDialog owner;
}
