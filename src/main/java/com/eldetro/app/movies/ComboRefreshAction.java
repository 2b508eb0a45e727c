/*
 * Swing action that reloads the owning dialog's person list and keeps the current choice. It falls
 * back to the first item when the old choice is gone, then refreshes the dialog's state.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ComboRefreshAction extends AbstractAction
{

    ComboRefreshAction(AddEntryDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        new CommandTarget(AddEntryDialog.getApp(owner).frame, AddEntryDialog.getApp(owner));
        Object hold = AddEntryDialog.getPersonBox(owner).getSelectedItem();
        AddEntryDialog.reloadItems(owner);
        // When nothing was selected before the reload, there is no item to restore, so the restore
        // is skipped.
        if (hold != null)
        {
            AddEntryDialog.getPersonBox(owner).setSelectedItem(hold);
        }
        // Index -1 means the held item is no longer listed or none was held, and an empty list
        // stays unselected.
        if (AddEntryDialog.getPersonBox(owner).getSelectedIndex() == -1 &&
            AddEntryDialog.getPersonBox(owner).getItemCount() > 0)
        {
            AddEntryDialog.getPersonBox(owner).setSelectedIndex(0);
        }
        AddEntryDialog.updateState(owner);
    }

    final AddEntryDialog owner;
}
