/*
 * Deletes the selected table row after confirmation: the row's first key goes to the application's
 * person store, and only when that succeeds are the selected rows removed from the table model and
 * the view updated; failures show an error dialog.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class DeleteRowAction extends AbstractAction
{

    DeleteRowAction(CommandTarget target)
    {
        owner = target;
    }

    public void actionPerformed(ActionEvent event)
    {
        // A value of -1 means no row is selected, so nothing is asked or deleted.
        if(CommandTarget.getTable(owner).getSelectedRow() == -1)
            return;
        if(JOptionPane.showConfirmDialog(CommandTarget.getDialogParent(owner), Messages.get(23), Messages.get(22), JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }
        // The table's selected index is used directly in the persons list, so both must keep the
        // same order.
        com.eldetro.SortRow sortRow = (com.eldetro.SortRow)CommandTarget.getApplication(owner).persons.get(CommandTarget.getTable(owner).getSelectedRow());
        try
        {
            CommandTarget.getApplication(owner).personStore.delete(sortRow.keys[0].getValue().toString());
            CommandTarget.getTableModel(owner).removeRows(CommandTarget.getTable(owner).getSelectedRows());
            CommandTarget.getTableModel(owner).refresh();
            CommandTarget.updateView(owner);
        }
        catch(com.eldetro.AppException appException)
        {
            String message = null;
            // Code 34 shows a message built from the row's third and second keys; any other code
            // shows the exception text.
            if(appException.getErrorCode() == 34)
                message = (new StringBuffer(String.valueOf(Messages.get(30)))).append(sortRow.keys[2].getValue().toString()).append(" ").append(sortRow.keys[1].getValue().toString()).toString();
            else
                message = appException.toString();
            JOptionPane.showMessageDialog(CommandTarget.getDialogParent(owner), message, Messages.get(25), JOptionPane.ERROR_MESSAGE);
        }
        catch(Exception exception)
        {
            JOptionPane.showMessageDialog(CommandTarget.getDialogParent(owner), (new StringBuffer(String.valueOf(Messages.get(26)))).append(exception.toString()).toString(), Messages.get(25), JOptionPane.ERROR_MESSAGE);
        }
    }

    final CommandTarget owner;
}
