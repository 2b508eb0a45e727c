/*
 * Swing action that opens a FilmEditDialog for the table's selected row, finding that row's
 * SortRow in the application's persons list by the same index.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

   class EditFilmAction extends AbstractAction {
      final CommandTarget owner;
      EditFilmAction(CommandTarget owner) {
         this.owner = owner;
      }
      
      public void actionPerformed(ActionEvent event) {
         // With no selection getSelectedRow returns -1, so the action does nothing instead of
         // reading persons at -1.
         if ( CommandTarget.getTable(owner).getSelectedRow() == -1 ) return;
         com.eldetro.SortRow person = (com.eldetro.SortRow)CommandTarget.getApplication(owner).persons.get(CommandTarget.getTable(owner).getSelectedRow());
         new FilmEditDialog ( CommandTarget.getDialogParent(owner), CommandTarget.getApplication(owner), person , CommandTarget.getHandler(owner) );
      }
   }
