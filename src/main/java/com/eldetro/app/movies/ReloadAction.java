/*
 * Swing action that only closes the owning choice dialog, without adding an award.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction
{
    ReloadAction(ChoiceDialog owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        ChoiceDialog.close(owner);
    }

    final ChoiceDialog owner;
}
