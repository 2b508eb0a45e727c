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
         Object selected = PanelCommands.getComboBox(owner).getSelectedItem();
         PanelCommands.reloadItems(owner);
            // Restore the previous selection after reloading, falling back
            // to the first item when nothing is selected.
         if (selected != null)
            PanelCommands.getComboBox(owner).setSelectedItem(selected);
         if (PanelCommands.getComboBox(owner).getSelectedIndex() == -1 && 
             PanelCommands.getComboBox(owner).getItemCount() > 0) {
             PanelCommands.getComboBox(owner).setSelectedIndex(0);
         }
         PanelCommands.refreshView(owner);
      }
   }
