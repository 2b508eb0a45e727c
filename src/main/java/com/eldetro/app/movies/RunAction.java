/*
 * Swing action that, when fired, passes its stored CommandTarget to the static
 * CommandTarget.newPerson method.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction {
    final CommandTarget target;

    RunAction(CommandTarget target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        CommandTarget.newPerson(target);
    }
}
