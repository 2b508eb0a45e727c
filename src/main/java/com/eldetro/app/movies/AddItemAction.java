/*
 * Swing action that records one award, taken from the owning dialog's three combo boxes, on the
 * dialog's target and then closes that dialog.
 */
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
        // The award is passed by its index, and category and result are passed as the selected
        // item text.
        ChoiceDialog.getTarget(owner).addAward(ChoiceDialog.getAwardBox(owner).getSelectedIndex(),
            (String)ChoiceDialog.getCategoryBox(owner).getSelectedItem(),
                (String)ChoiceDialog.getResultBox(owner).getSelectedItem());
        ChoiceDialog.close(owner);
    }

    final ChoiceDialog owner;
}
