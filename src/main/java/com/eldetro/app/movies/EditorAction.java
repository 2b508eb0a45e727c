/*
 * Runs one of fourteen film editor commands, chosen by the int it was built with, on the editor
 * panel's tables, lists and picture through its fields and static accessors. Commands that change
 * the film mark the panel unsaved at the end. Those that only open a further dialog or close
 * return early and leave the saved flag as it is.
 */
package com.eldetro.app.movies;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The buttons of the film editor that remove rows from its tables and
 * lists, add media and links, remove the picture, and close it.
 */
class EditorAction extends AbstractAction
{
    static final int REMOVE_PICTURE = 0;
    static final int REMOVE_CAST = 1;
    static final int REMOVE_CREW = 2;
    static final int REMOVE_GENRE = 3;
    static final int REMOVE_FORMAT = 4;
    static final int REMOVE_KEYWORD = 5;
    static final int ADD_MEDIUM = 6;
    static final int REMOVE_MEDIUM = 7;
    static final int REMOVE_AWARD = 8;
    static final int ADD_LINK = 9;
    static final int CLOSE = 10;
    static final int ADD_CAST = 11;
    static final int ADD_CREW = 12;
    static final int ADD_AWARD = 13;

    EditorAction(RecordPanel owner, int command, String text)
    {
        super(text);
        this.owner = owner;
        this.command = command;
    }

    public void actionPerformed(ActionEvent event)
    {
        RecordPanel panel = owner;
        switch (command)
        {
        case REMOVE_PICTURE:
            // a picture that was never stored is simply gone; a stored one is deleted on save
            int state = RecordPanel.getImageState(panel);
            // For example a state of 2 or -1 becomes -1, while any other state, such as 0, becomes
            // 3; the icon is then cleared both in the panel's record and on the label that shows
            // it.
            RecordPanel.setImageState(panel, state == 2 || state == -1 ? -1 : 3);
            RecordPanel.setImageIcon(panel, null);
            RecordPanel.getImageLabel(panel).setIcon(null);
            break;
        case REMOVE_CAST:
            panel.castModel.deleteRows(panel.castTable.getSelectedRows());
            // The whole table is refired because several selected rows may go at once, so the view
            // is redrawn from the model.
            panel.castModel.fireTableDataChanged();
            break;
        case REMOVE_CREW:
            panel.crewModel.removeRows(panel.crewTable.getSelectedRows());
            panel.crewModel.fireTableDataChanged();
            break;
        case REMOVE_GENRE:
            panel.genreList.removeRows(panel.genreView.getSelectedIndices());
            panel.genreList.refresh(false);
            // Setting the change flag records that the genres now differ from what was read; the
            // format and keyword cases keep the same order of remove, refresh, flag.
            RecordPanel.getGenreChangeState(panel).changed = true;
            break;
        case REMOVE_FORMAT:
            panel.formatList.removeRows(panel.formatView.getSelectedIndices());
            panel.formatList.refresh(false);
            RecordPanel.getFormatChangeState(panel).changed = true;
            break;
        case REMOVE_KEYWORD:
            panel.keywordList.removeRows(panel.keywordView.getSelectedIndices());
            panel.keywordList.refresh(false);
            RecordPanel.getKeywordChangeState(panel).changed = true;
            break;
        case ADD_MEDIUM:
            // Blank or whitespace-only text adds nothing and returns before the film is marked
            // unsaved; otherwise the trimmed name is added and the field is cleared for the next
            // one.
            if (panel.mediumField.getText().trim().length() == 0)
            {
                return;
            }
            panel.mediaList.addItem(panel.mediumField.getText().trim());
            panel.mediumField.setText("");
            break;
        case REMOVE_MEDIUM:
            panel.mediaList.removeItems(panel.mediaView.getSelectedIndices());
            break;
        case REMOVE_AWARD:
            panel.awardModel.removeSelected(panel.awardTable.getSelectedRows());
            panel.awardModel.applyChanges(false);
            break;
        // Each add case opens its dialog on the panel and returns without marking the film
        // unsaved, since opening a dialog changes nothing by itself.
        case ADD_CAST:
            new AddEntryDialog(panel);
            return;
        case ADD_CREW:
            new PanelCommands(panel);
            return;
        case ADD_AWARD:
            new ChoiceDialog(panel, panel.awardModel);
            return;
        case ADD_LINK:
            // A new link starts as a row of two empty strings, to be filled in the link table.
            panel.linkModel.addRow(new String[] { "", "" });
            break;
        // CLOSE and any command number not listed end up here; the panel closes only if canClose
        // allows, and the return leaves the saved flag untouched.
        default:
            if (RecordPanel.canClose(panel))
            {
                RecordPanel.close(panel);
            }
            return;
        }
        // Reached only by the cases that break, each of which has changed the film.
        panel.setSaved(false);
    }

    final RecordPanel owner;
    private final int command;
}
