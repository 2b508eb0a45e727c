/*
 * Shows the given ContextMenu at the mouse position when a press or release is the platform's
 * pop-up trigger, and makes the clicked component the menu's invoker first.
 */
package com.eldetro;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseAdapter extends MouseAdapter {
    final ContextMenu popupMenu;

    PopupMouseAdapter(ContextMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    /**
     * Both press and release are checked because some platforms report the pop-up trigger on press
     * and others on release.
     */
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.popupMenu.pack();
            this.popupMenu.setInvoker(e.getComponent());
            this.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
