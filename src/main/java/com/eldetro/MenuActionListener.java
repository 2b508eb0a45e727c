package com.eldetro;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Pastes the clipboard's text into the text component the context menu was
 * opened on.
 */
class MenuActionListener extends AbstractAction {
    final ContextMenu menu;

    MenuActionListener(ContextMenu menu) {
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        ((JTextComponent) this.menu.getInvoker()).paste();
    }
}
