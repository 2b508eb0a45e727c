/*
 * An action that opens the list editor, a CommandTarget built over the shelf's frame and the shelf
 * itself.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File, Persons...: opens the list editor. */
class ListEditorAction extends AbstractAction
{
    ListEditorAction(Filmshelf owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        new CommandTarget(owner.frame, owner);
    }

    final Filmshelf owner;
}
