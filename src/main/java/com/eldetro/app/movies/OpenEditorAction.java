package com.eldetro.app.movies;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

/**
 * Opens the film editor on a new film, or on the film selected in the
 * shelf, from the menu or by a double click in the shelf's list.
 */
class OpenEditorAction extends AbstractAction
{
    OpenEditorAction(Filmshelf owner, boolean newRecord)
    {
        this.owner = owner;
        this.newRecord = newRecord;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (newRecord)
        {
            owner.edit(null);
        }
        else
        {
            owner.editSelected();
        }
    }

    /** The double click in the shelf's list. */
    static class DoubleClick extends MouseAdapter
    {
        DoubleClick(Filmshelf owner)
        {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent event)
        {
            if (event.getClickCount() > 1)
            {
                owner.editSelected();
            }
        }

        final Filmshelf owner;
    }

    final Filmshelf owner;
    private final boolean newRecord;
}
