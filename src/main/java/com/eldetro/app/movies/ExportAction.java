/*
 * Swing action that opens the export dialog over the active shelf's records and shows any
 * exception from it in an error box.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ExportAction extends AbstractAction
{
    ExportAction(Filmshelf owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        try
        {
            new ExportDialog(owner.frame, owner.exportFields,
                Filmshelf.getActiveShelf(owner).records);
        }
        catch (Exception e)
        {
            // The shown text is the exception's toString, so the exception's class name appears
            // together with its message.
            JOptionPane.showMessageDialog(Filmshelf.getWindow(owner),
                e.toString(), Messages.get(5), JOptionPane.ERROR_MESSAGE);
        }
    }

    final Filmshelf owner;
}
