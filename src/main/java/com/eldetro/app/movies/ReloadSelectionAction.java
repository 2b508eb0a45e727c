/*
 * Swing action that reloads the owner's person combo box but keeps the user's choice. It saves the
 * selected item, reloads, selects that item again, falls back to index 0 when that leaves nothing
 * selected and the box has items, and then refreshes the view.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

   class ReloadSelectionAction extends AbstractAction 
   {
      final PanelCommands owner;
      ReloadSelectionAction(PanelCommands owner)
      {
         super();
         this.owner = owner;
      }
      
      
      public void actionPerformed(ActionEvent event)
      {
         new CommandTarget(PanelCommands.getShelf(owner).frame, PanelCommands.getShelf(owner));
         // Captured before reloadItems so it can be restored afterward.
         Object selected = PanelCommands.getPersonBox(owner).getSelectedItem();
         PanelCommands.reloadItems(owner);
            // Restore the previous selection after reloading, falling back
            // to the first item when nothing is selected.
         if (selected != null)
            PanelCommands.getPersonBox(owner).setSelectedItem(selected);
         // The index is still -1 when no item was saved or the saved item is not among the
         // reloaded items; an empty box is left with no selection.
         if (PanelCommands.getPersonBox(owner).getSelectedIndex() == -1 && 
             PanelCommands.getPersonBox(owner).getItemCount() > 0) {
             PanelCommands.getPersonBox(owner).setSelectedIndex(0);
         }
         PanelCommands.refreshView(owner);
      }
   }
