/*
 * Window listener for a RecordPanel: a close request closes it only if canClose allows, and
 * activation applies initial focus.
 */
package com.eldetro.app.movies;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ShelfWindowAdapter extends WindowAdapter
{

    ShelfWindowAdapter(RecordPanel panel)
    {
        owner = panel;
    }

    public void windowClosing(WindowEvent event)
    {
        if(RecordPanel.canClose(owner))
            RecordPanel.close(owner);
    }

    public void windowActivated(WindowEvent event)
    {
        if(RecordPanel.needsInitialFocus(owner))
        {
            RecordPanel.getTabs(owner).setSelectedIndex(0);
            RecordPanel.getFocusField(owner).requestFocusInWindow();
            // Clearing the flag makes later activations leave the user's tab and focus alone.
            RecordPanel.setNeedsInitialFocus(owner, false);
        }
    }

    final RecordPanel owner;
}
