/*
 * Asks CommandTarget to update the owner's view and, if that throws, shows the exception's text in
 * an error dialog over the owner's dialog parent instead of letting it escape.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The list editor's handler: shows the persons again after one is saved. */
class RefreshListAction extends AbstractAction
{
    RefreshListAction(CommandTarget owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            CommandTarget.updateView(owner);
        }
        catch (Exception e)
        {
            // Any exception, checked or not, ends here.
            JOptionPane.showMessageDialog(CommandTarget.getDialogParent(owner),
                e.toString(), Messages.get(5), JOptionPane.ERROR_MESSAGE);
        }
    }

    final CommandTarget owner;
}
