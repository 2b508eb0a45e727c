/*
 * Saves the record shown in a RecordPanel when the action fires. It disables the save button,
 * commits any open cell edits, and, if the panel reports changes and the title is not blank,
 * either updates the existing record or inserts a new one through the application's database
 * object. Both paths then write the dependent lists and tables (genres, formats, keywords, media,
 * cast, crew, awards, links) keyed by the record's key cell, select the saved record by title and
 * close the panel. Any exception is shown in an error dialog and turns the button back on.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.eldetro.IntValue;
import com.eldetro.SortRow;

class SaveAction extends AbstractAction {
    final RecordPanel panel;

    public SaveAction(RecordPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Only the exception handler turns the button back on; the successful paths close the
        // panel, and the early exits leave it disabled.
        RecordPanel.getSaveButton(panel).setEnabled(false);

        // Saving goes ahead only while the panel's record count is under 40 or the license code
        // equals the constant here; otherwise the method ends with nothing written.
        if (RecordPanel.getRecordCount(panel) < 40 || RecordPanel.getApplication(panel).license.code == 9000000) {
            // Each open editor is stopped first so a value still being typed is committed into its
            // model before hasChanges and the row snapshots below read it.
            if (RecordPanel.getCastTable(panel).isEditing()) {
                RecordPanel.getCastTable(panel).getCellEditor().stopCellEditing();
            }

            if (RecordPanel.getCrewTable(panel).isEditing()) {
                RecordPanel.getCrewTable(panel).getCellEditor().stopCellEditing();
            }

            if (RecordPanel.getAwardTable(panel).isEditing()) {
                RecordPanel.getAwardTable(panel).getCellEditor().stopCellEditing();
            }

            if (RecordPanel.getLinkList(panel).isEditing()) {
                RecordPanel.getLinkList(panel).getCellEditor().stopCellEditing();
            }

            // With no pending changes nothing is written and the panel stays open.
            if (RecordPanel.hasChanges(panel)) {
                // A title that trims to empty, such as three spaces, shows the error dialog and
                // returns before any database call.
                if (RecordPanel.getTitleField(panel).getText().trim().length() <= 0) {
                    JOptionPane.showMessageDialog(RecordPanel.getFrame(panel), Messages.get(40), Messages.get(39), 0);
                    return;
                }

                try {
                    // Existing record: update it, sync each dependent list and table, then return
                    // before the insert path.
                    if (!RecordPanel.isNewRecord(panel)) {

                        // createRecordRow builds a fresh row from the form, so the stored record's
                        // key cell is copied into slot 0 for updateRecord to target that record.
                        SortRow sortRow = RecordPanel.createRecordRow(panel);
                        sortRow.keys[0] = panel.currentRecord.keys[0];
                        RecordPanel.getApplication(panel).database.updateRecord(sortRow, RecordPanel.getChangedFields(panel));

                        // Picture by image state: 2 inserts, 1 updates, 3 deletes; any other value
                        // makes no picture call.
                        if (RecordPanel.getImageState(panel) == 2) {
                            RecordPanel.getApplication(panel).database.insertPicture((IntValue)sortRow.keys[0].getValue(), RecordPanel.getImageName(panel));
                        } else if (RecordPanel.getImageState(panel) == 1) {
                            RecordPanel.getApplication(panel).database.updatePicture((IntValue)sortRow.keys[0].getValue(), RecordPanel.getImageName(panel));
                        } else if (RecordPanel.getImageState(panel) == 3) {
                            RecordPanel.getApplication(panel).database.deletePicture((IntValue)sortRow.keys[0].getValue());
                        }

                        // Country and language rows are rewritten only when flagged changed, each
                        // given the key cell of the row currently linked to the record.
                        if (RecordPanel.isCountryChanged(panel)) {
                            SortRow countryRow = RecordPanel.createRow(panel, RecordPanel.getCountryFields(panel));
                            countryRow.keys[0] = panel.currentCountry.keys[0];
                            RecordPanel.getApplication(panel).database.updateRow(countryRow);
                        }

                        if (RecordPanel.isLanguageChanged(panel)) {
                            SortRow langRow = RecordPanel.createRow(panel, RecordPanel.getLanguageFields(panel));
                            langRow.keys[0] = panel.currentLanguage.keys[0];
                            RecordPanel.getApplication(panel).database.updateRow(langRow);
                        }

                        // Added genres are sent only when the list is non-empty, but removals are
                        // always passed; formats and keywords follow the same pattern.
                        if (RecordPanel.getGenreList(panel).getSize() > 0) {
                            RecordPanel.getApplication(panel).database.addGenres((IntValue)sortRow.keys[0].getValue(), RecordPanel.getGenreList(panel).getInsertedRows());
                        }
                        RecordPanel.getApplication(panel).database.removeGenres((IntValue)sortRow.keys[0].getValue(), RecordPanel.getGenreList(panel).getDeletedRows());

                        if (RecordPanel.getFormatList(panel).getSize() > 0) {
                            RecordPanel.getApplication(panel).database.addFormats((IntValue)sortRow.keys[0].getValue(), RecordPanel.getFormatList(panel).getInsertedRows());
                        }
                        RecordPanel.getApplication(panel).database.removeFormats((IntValue)sortRow.keys[0].getValue(), RecordPanel.getFormatList(panel).getDeletedRows());

                        if (RecordPanel.getKeywordList(panel).getSize() > 0) {
                            RecordPanel.getApplication(panel).database.addKeywords((IntValue)sortRow.keys[0].getValue(), RecordPanel.getKeywordList(panel).getInsertedRows());
                        }
                        RecordPanel.getApplication(panel).database.removeKeywords((IntValue)sortRow.keys[0].getValue(), RecordPanel.getKeywordList(panel).getDeletedRows());

                        RecordPanel.getApplication(panel).database.addMedia((IntValue)sortRow.keys[0].getValue(), RecordPanel.getMediaList(panel).getItems());
                        if (RecordPanel.getMediaList(panel).getSize() > 0) {
                            RecordPanel.getApplication(panel).database.updateMedia((IntValue)sortRow.keys[0].getValue(), RecordPanel.getMediaList(panel).getAddedItems());
                        }

                        // States 1, 2 and 3 match the added, edited and removed markings
                        // PageTableModel uses. For a model like PageTableModel, whose row count
                        // skips rows marked removed, a count of zero can still hide state-3 rows,
                        // so the delete calls outside the count checks still see them.
                        if (RecordPanel.getCastModel(panel).getRowCount() > 0) {
                            RecordPanel.getApplication(panel).database.insertCast((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCastModel(panel).getRecordsByStatus(1));
                            RecordPanel.getApplication(panel).database.updateCast((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCastModel(panel).getRecordsByStatus(2));
                        }
                        RecordPanel.getApplication(panel).database.deleteCast((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCastModel(panel).getRecordsByStatus(3));

                        // Crew and award rows are written for all three states with no count
                        // check; only the insert calls receive the record key.
                        RecordPanel.getApplication(panel).database.insertCrew((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCrewModel(panel).getRowsWithState(1));
                        RecordPanel.getApplication(panel).database.updateCrew(RecordPanel.getCrewModel(panel).getRowsWithState(2));
                        RecordPanel.getApplication(panel).database.deleteCrew(RecordPanel.getCrewModel(panel).getRowsWithState(3));
                        RecordPanel.getApplication(panel).database.insertAwards((IntValue)sortRow.keys[0].getValue(), RecordPanel.getAwardModel(panel).getRowsWithState(1));
                        RecordPanel.getApplication(panel).database.updateAwards(RecordPanel.getAwardModel(panel).getRowsWithState(2));
                        RecordPanel.getApplication(panel).database.deleteAwards(RecordPanel.getAwardModel(panel).getRowsWithState(3));

                        // Links are inserted only when the model shows rows, but removed links are
                        // always passed for deletion.
                        if (RecordPanel.getLinkModel(panel).getRowCount() > 0) {
                            RecordPanel.getApplication(panel).database.insertLinks((IntValue)sortRow.keys[0].getValue(), RecordPanel.getLinkModel(panel).getRowsWithState(1));
                        }
                        RecordPanel.getApplication(panel).database.deleteLinks((IntValue)sortRow.keys[0].getValue(), RecordPanel.getLinkModel(panel).getRowsWithState(3));

                        // On success the record is selected by the title held in slot 1, then the
                        // panel closes.
                        RecordPanel.getApplication(panel).selectRecord((String)sortRow.keys[1].getValue());
                        RecordPanel.close(panel);

                        return;
                    }

                    // New record: checkTitle is the first database call here, so an exception it
                    // raises reaches the handler before anything is written.
                    RecordPanel.getApplication(panel).database.checkTitle(RecordPanel.getTitleField(panel).getText());
                    SortRow sortRow = RecordPanel.createRecordRow(panel);
                    SortRow countryRow = RecordPanel.createRow(panel, RecordPanel.getCountryFields(panel));
                    SortRow langRow = RecordPanel.createRow(panel, RecordPanel.getLanguageFields(panel));
                    // Country and language rows are inserted before the record, and their key
                    // cells are copied into record slots 14 and 29 so insertRecord stores those
                    // links.
                    RecordPanel.getApplication(panel).database.insertRow(countryRow);
                    RecordPanel.getApplication(panel).database.insertRow(langRow);
                    sortRow.keys[14] = countryRow.keys[0];
                    sortRow.keys[29] = langRow.keys[0];
                    RecordPanel.getApplication(panel).database.insertRecord(sortRow);

                    // A new record has nothing stored yet, so only picture state 2 and only
                    // state-1 table rows apply; there is nothing to update or delete.
                    if (RecordPanel.getImageState(panel) == 2) {
                        RecordPanel.getApplication(panel).database.insertPicture((IntValue)sortRow.keys[0].getValue(), RecordPanel.getImageName(panel));
                    }

                    if (RecordPanel.getGenreList(panel).getSize() > 0) {
                        RecordPanel.getApplication(panel).database.addGenres((IntValue)sortRow.keys[0].getValue(), RecordPanel.getGenreList(panel).getInsertedRows());
                    }

                    if (RecordPanel.getFormatList(panel).getSize() > 0) {
                        RecordPanel.getApplication(panel).database.addFormats((IntValue)sortRow.keys[0].getValue(), RecordPanel.getFormatList(panel).getInsertedRows());
                    }

                    if (RecordPanel.getKeywordList(panel).getSize() > 0) {
                        RecordPanel.getApplication(panel).database.addKeywords((IntValue)sortRow.keys[0].getValue(), RecordPanel.getKeywordList(panel).getInsertedRows());
                    }

                    if (RecordPanel.getMediaList(panel).getSize() > 0) {
                        RecordPanel.getApplication(panel).database.addMedia((IntValue)sortRow.keys[0].getValue(), RecordPanel.getMediaList(panel).getItems());
                    }

                    if (RecordPanel.getCastModel(panel).getRowCount() > 0) {
                        RecordPanel.getApplication(panel).database.insertCast((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCastModel(panel).getRecordsByStatus(1));
                    }

                    if (RecordPanel.getCrewModel(panel).getRowCount() > 0) {
                        RecordPanel.getApplication(panel).database.insertCrew((IntValue)sortRow.keys[0].getValue(), RecordPanel.getCrewModel(panel).getRowsWithState(1));
                    }

                    if (RecordPanel.getAwardModel(panel).getRowCount() > 0) {
                        RecordPanel.getApplication(panel).database.insertAwards((IntValue)sortRow.keys[0].getValue(), RecordPanel.getAwardModel(panel).getRowsWithState(1));
                    }

                    if (RecordPanel.getLinkModel(panel).getRowCount() > 0) {
                        RecordPanel.getApplication(panel).database.insertLinks((IntValue)sortRow.keys[0].getValue(), RecordPanel.getLinkModel(panel).getRowsWithState(1));
                    }

                    RecordPanel.getApplication(panel).selectRecord((String)sortRow.keys[1].getValue());
                    RecordPanel.close(panel);
                } catch (Exception exception) {
                    // Some exceptions carry no message; toString() then gives at least the class
                    // name for the dialog.
                    String msg = exception.getMessage();
                    if (msg == null) msg = exception.toString();
                    // Message type 0 is JOptionPane.ERROR_MESSAGE. The panel stays open and the
                    // button is re-enabled so the user can correct the form and retry; this
                    // handler does not undo writes that already ran.
                    JOptionPane.showMessageDialog(RecordPanel.getFrame(panel), msg, Messages.get(39), 0);
                    RecordPanel.getSaveButton(panel).setEnabled(true);
                }
            }
        }
    }
}
