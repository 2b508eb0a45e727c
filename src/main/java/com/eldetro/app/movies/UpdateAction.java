/*
 * Swing action that adds the chosen person, with the typed role, to the cast model, then marks the
 * dialog changed and closes it. Any failure is shown in an error box, and the dialog stays open.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.eldetro.IntValue;

class UpdateAction extends AbstractAction
{
    UpdateAction(AddEntryDialog owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // The person box's selected index picks the id at the same position in the dialog's id
            // list.
            int id =
                ((IntValue)AddEntryDialog.getIds(owner).
                get(AddEntryDialog.getPersonBox(owner).getSelectedIndex())).
                value;
            AddEntryDialog.getCastModel(owner).addRecord(id,
                AddEntryDialog.getRoleField(owner).getText());
            // Changed is set and the dialog closed only after addRecord returns without throwing.
            AddEntryDialog.setChanged(owner, true);
            AddEntryDialog.close(owner);
        }
        catch (Exception e)
        {
            // The shown text is message 32 followed by the exception's message.
            JOptionPane. showMessageDialog(AddEntryDialog.getWindow(owner),
                (new StringBuffer(String.valueOf(
                    Messages.get(32))).
                    append(e.getMessage())).toString(),
                Messages.get(27), JOptionPane.ERROR_MESSAGE);
        }
    }

    final AddEntryDialog owner;
}
