/*
 * Swing action that, when fired, passes its stored PanelCommands object to the static
 * PanelCommands.addCrew method.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DispatchAction extends AbstractAction {
    final PanelCommands panelCommands;

    DispatchAction(PanelCommands panelCommands) {
        this.panelCommands = panelCommands;
    }

    public void actionPerformed(ActionEvent e) {
        PanelCommands.addCrew(panelCommands);
    }
}
