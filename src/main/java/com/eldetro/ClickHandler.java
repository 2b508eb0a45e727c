/*
 * Swing action that passes each action event to OwnerPanel.click with the panel it was built with.
 */
package com.eldetro;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickHandler extends AbstractAction {
    final OwnerPanel owner;

    ClickHandler(OwnerPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        OwnerPanel.click(this.owner);
    }
}
