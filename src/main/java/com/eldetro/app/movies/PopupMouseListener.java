/*
 * Mouse listener that shows the owner's popup menu at the pointer when a mouse press or release is
 * the platform's popup trigger.
 */
package com.eldetro.app.movies;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter
{
    PopupMouseListener(RecordPanel owner)
    {
        this.owner = owner;
    }


    /**
     * Both press and release are checked because platforms differ on which of the two is the popup
     * trigger.
     */
    public void mousePressed(MouseEvent event)
    {
        showPopup(event);
    }


    public void mouseReleased(MouseEvent event)
    {
        showPopup(event);
    }


    private void showPopup(MouseEvent event)
    {
        if (event.isPopupTrigger())
        {
            // Packing sizes the menu to its current items before it is shown.
            RecordPanel.getPopupMenu(owner).pack();
            RecordPanel.getPopupMenu(owner).show(
                event.getComponent(), event.getX(), event.getY());
        }
    }

    final RecordPanel owner;
}
