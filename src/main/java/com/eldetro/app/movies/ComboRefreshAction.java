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
        Object hold = AddEntryDialog.getComboBox(owner).getSelectedItem();
        AddEntryDialog.reloadItems(owner);
        if (hold != null)
        {
            AddEntryDialog.getComboBox(owner).setSelectedItem(hold);
        }
        if (AddEntryDialog.getComboBox(owner).getSelectedIndex() == -1 &&
            AddEntryDialog.getComboBox(owner).getItemCount() > 0)
        {
            AddEntryDialog.getComboBox(owner).setSelectedIndex(0);
        }
        AddEntryDialog.updateState(owner);
    }

    final AddEntryDialog owner;
}
