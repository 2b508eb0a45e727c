package com.eldetro;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClickHandler extends AbstractAction {
    final OwnerDialog owner;

    ClickHandler(OwnerDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        OwnerDialog.click(this.owner);
    }
}
