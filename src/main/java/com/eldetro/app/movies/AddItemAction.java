package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddItemAction extends AbstractAction
{
    AddItemAction(ChoiceDialog owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        ChoiceDialog.getTarget(owner).addItem(ChoiceDialog.getTypeBox(owner).getSelectedIndex(),
            (String)ChoiceDialog.getFirstBox(owner).getSelectedItem(),
                (String)ChoiceDialog.getSecondBox(owner).getSelectedItem());
        ChoiceDialog.close(owner);
    }

    final ChoiceDialog owner;
}
