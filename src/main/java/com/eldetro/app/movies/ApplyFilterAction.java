/*
 * Swing action that adds an equality condition on Row.filterColumn to the owner panel's filter and
 * then has the panel apply it.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

   class ApplyFilterAction extends AbstractAction {
      final FilterPanel owner;
      ApplyFilterAction(FilterPanel owner) {
         this.owner = owner;
      }
      
      public void actionPerformed(ActionEvent event) {
         FilterPanel.getFilter(owner).addCondition(Row.filterColumn,"=");
         // Runs after addCondition so that the new condition is part of what gets applied.
         FilterPanel.applyFilter(owner);
      }
   }
