/*
 * Swing action that, when fired, delegates to PanelCommands.reset for the commands object given at
 * construction.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction
{

    ResetAction(PanelCommands commands)
    {
        owner = commands;
    }

    public void actionPerformed(ActionEvent event)
    {
        PanelCommands.reset(owner);
    }

    final PanelCommands owner;
}
