/*
 * Swing action that removes the selected rows of the owner's link list from its model, applies the
 * change and marks the record unsaved.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteSelectedAction extends AbstractAction
{
    DeleteSelectedAction(RecordPanel owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event)
    {
        // With no selection the action does nothing, so the saved state is left as it was.
        if (!RecordPanel.getLinkList(owner).isSelectionEmpty())
        {
            RecordPanel.getLinkModel(owner).removeSelected(RecordPanel.getLinkList(owner).getSelectedIndices());
            // The old selected indices no longer point to the same rows after removal, so the
            // selection is cleared.
            RecordPanel.getLinkList(owner).clearSelection();
            RecordPanel.getLinkModel(owner).applyChanges(false);
            RecordPanel.getLinkFlag(owner).value = true;
            owner.setSaved(false);
        }
    }

    final RecordPanel owner;
}
