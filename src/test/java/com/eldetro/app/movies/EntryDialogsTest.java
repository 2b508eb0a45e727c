/*
 * Tests of the film editor's add and choose dialogs against a shelf kept in a temporary folder.
 * Each test starts from one stored film, Ran, with one cast entry and genres 3 and 4, opened in
 * the editor on the event thread. Helpers press the button beside a table or list, wait for the
 * dialog it opens, act on it in onEdt steps, and finally save and read the stored parts back as
 * text.
 */
package com.eldetro.app.movies;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eldetro.Cell;
import com.eldetro.IntValue;
import com.eldetro.ResultListModel;
import com.eldetro.SortRow;

public class EntryDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Filmshelf shelf;
    RecordPanel editor;
    IntValue film;
    int person;

    /** Opens the editor on a stored film with a cast entry and the genres Drama and Horror. */
    @Before
    public void openAFilm() throws Exception {
        shelf = FilmshelfTest.start(folder.getRoot().getPath());
        // The person is stored and the shelf's person rows reloaded before the film is opened, so
        // the editor's dialogs can offer that person.
        person = shelf.personStore.insert(FilmshelfTest.row(3, new String[] { null, "Nakadai", "Tatsuya" })).value;
        shelf.persons = shelf.personStore.getRows();
        film = FilmshelfTest.store(shelf, "Ran", "Kurosawa", "1985");
        // Cell 0 is left null; cell 1 holds the person id and cell 2 the role Hidetora.
        shelf.database.insertCast(film, new SortRow[] {
            new SortRow(new Cell[] { null, new Cell(new IntValue(person), 1, 1), new Cell("Hidetora", 0, 2) }) });
        shelf.database.addGenres(film, new IntValue[] { new IntValue(3), new IntValue(4) });
        final SortRow row = shelf.database.getStore("film", "id").find("id", film)[0];
        // The editor opens on the event thread, while waitFor blocks this thread until the
        // RecordPanel appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                shelf.edit(row);
            }
        });
        editor = (RecordPanel) FilmshelfTest.waitFor(RecordPanel.class);
    }

    @After
    public void closeEditor() {
        // Runs after every test, so the editor is closed even when a test fails before saving.
        editor.dispose();
    }

    /** Presses the button beside the view and returns the dialog that it opens. */
    Window open(JComponent view, String text, Class type) throws Exception {
        // The button is looked up three parents above the view.
        ListEditorTest.press(ListEditorTest.button(view.getParent().getParent().getParent(), text));
        return FilmshelfTest.waitFor(type);
    }

    static void press(Window dialog, String text) throws Exception {
        ListEditorTest.press(ListEditorTest.button(dialog, text));
    }

    /**
     * Reads the film's stored rows of the table back as text, such as id,role pairs each ending in
     * a semicolon.
     */
    String parts(String table) throws Exception {
        return FilmEditorTest.parts(shelf.database.getParts(table, film));
    }

    void save() throws Exception {
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        // Saving closes the editor.
        assertFalse(editor.isShowing());
    }

    AddEntryDialog addCast(final String role) throws Exception {
        final AddEntryDialog dialog = (AddEntryDialog) open(editor.castTable, "Add...", AddEntryDialog.class);
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                AddEntryDialog.getRoleField(dialog).setText(role);
            }
        });
        press(dialog, "Add");
        return dialog;
    }

    @Test
    public void aCastEntryIsAddedOnceAndComesBackAfterItsRemoval() throws Exception {
        addCast("Jiro");
        // The new entry lands in row 1, after the existing Hidetora row.
        assertEquals("Nakadai, Tatsuya", editor.castModel.getValueAt(1, 0));
        assertEquals("Jiro", editor.castModel.getValueAt(1, 1));
        AddEntryDialog dialog = addCast("Hidetora");
        // A second Hidetora entry for the same person is refused with a message answered by OK,
        // and the dialog stays open.
        assertEquals("The entry could not be added: This entry is already in the list.", ListEditorTest.answer("OK"));
        assertTrue(dialog.isShowing());
        press(dialog, "Close");
        assertFalse(dialog.isShowing());
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                // Once the original row is removed, the same entry can be added again at row 0;
                // the saved cast lists Hidetora before Jiro.
                editor.castTable.setRowSelectionInterval(0, 0);
                ListEditorTest.button(editor, "Remove").doClick();
            }
        });
        assertEquals(1, editor.castModel.getRowCount());
        addCast("Hidetora");
        assertEquals("Hidetora", editor.castModel.getValueAt(0, 1));
        save();
        assertEquals(person + ",Hidetora;" + person + ",Jiro;", parts("cast"));
    }

    @Test
    public void aCrewEntryIsAddedAndItsJobChangedInTheTable() throws Exception {
        final PanelCommands dialog = (PanelCommands) open(editor.crewTable, "Add...", PanelCommands.class);
        AbstractButton add = ListEditorTest.button(dialog, "Add");
        // Choosing a person and a job enables Add, and Reset disables it again, so the choice is
        // made twice.
        FilmEditorTest.Step choose = new FilmEditorTest.Step() {
            void act() {
                PanelCommands.getPersonBox(dialog).setSelectedIndex(0);
                dialog.jobBox.setSelectedItem("Director");
            }
        };
        FilmEditorTest.onEdt(choose);
        assertTrue(add.isEnabled());
        press(dialog, "Reset");
        assertFalse(add.isEnabled());
        FilmEditorTest.onEdt(choose);
        ListEditorTest.press(add);
        // Unlike the cast dialog, this one closes after Add.
        assertFalse(dialog.isShowing());
        assertEquals("Nakadai, Tatsuya", editor.crewModel.getValueAt(0, 0));
        assertEquals("Director", editor.crewModel.getValueAt(0, 1));
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                // Editing the job cell in place changes what is saved: the crew part holds the
                // Writer job id, not Director.
                editor.crewTable.setValueAt("Writer", 0, 1);
            }
        });
        save();
        assertEquals(person + "," + FilmEditorTest.jobId(editor, "Writer") + ";", parts("crew"));
    }

    @Test
    public void anAwardIsAddedToTheTableAndSaved() throws Exception {
        final ChoiceDialog dialog = (ChoiceDialog) open(editor.awardTable, "Add...", ChoiceDialog.class);
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                // Award index 2 shows as BAFTA; the category is typed straight into the combo's
                // editor component.
                ChoiceDialog.getAwardBox(dialog).setSelectedIndex(2);
                ((javax.swing.text.JTextComponent) ChoiceDialog.getCategoryBox(dialog).getEditor().getEditorComponent())
                    .setText("Best Costume");
                ChoiceDialog.getResultBox(dialog).setSelectedItem("nominated");
            }
        });
        press(dialog, "Add");
        assertFalse(dialog.isShowing());
        assertEquals("BAFTA", editor.awardModel.getValueAt(0, 0));
        save();
        assertEquals("BAFTA,Best Costume,nominated;", parts("prize"));
    }

    void choose(JComponent view, final int[] rows, String button) throws Exception {
        final SelectionDialog dialog = (SelectionDialog) open(view, "Choose...", SelectionDialog.class);
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                dialog.list.setSelectedIndices(rows);
            }
        });
        press(dialog, button);
    }

    static String names(ResultListModel list) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < list.getSize(); i++)
            names.append(list.getElementAt(i)).append(';');
        return names.toString();
    }

    @Test
    public void chosenListRowsAreAddedOnceAndSaved() throws Exception {
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                // Removing Drama leaves only Horror, yet the dialog below still lists all seven
                // genres.
                editor.genreView.setSelectedIndex(0);
                ListEditorTest.button((java.awt.Container) editor.genreView.getParent().getParent().getParent(), "Remove").doClick();
            }
        });
        assertEquals("Horror;", names(editor.genreList));
        SelectionDialog dialog = (SelectionDialog) open(editor.genreView, "Choose...", SelectionDialog.class);
        assertEquals(7, dialog.list.getModel().getSize());
        press(dialog, "Cancel");
        // Action, the removed Drama, the chosen Horror, Western
        choose(editor.genreView, new int[] { 0, 2, 3, 6 }, "OK");
        // Horror appears once although it was chosen again. The saved ids come out as 3;4;1;7, an
        // order unlike the list's.
        assertEquals("Action;Drama;Horror;Western;", names(editor.genreList));
        choose(editor.formatView, new int[] { 1 }, "OK");
        // Cancel discards the keyword choice, so only the later OK adds Classic.
        choose(editor.keywordView, new int[] { 1 }, "Cancel");
        choose(editor.keywordView, new int[] { 1 }, "OK");
        assertEquals("DVD;", names(editor.formatList));
        assertEquals("Classic;", names(editor.keywordList));
        save();
        assertEquals("3;4;1;7;", parts("filmgenre"));
        assertEquals("2;", parts("filmformat"));
        assertEquals("1;", parts("filmkeyword"));
    }

    @Test
    public void theReloadedPersonsOfferANewOneAndKeepTheChoice() throws Exception {
        final AddEntryDialog dialog = (AddEntryDialog) open(editor.castTable, "Add...", AddEntryDialog.class);
        // A new person is made through the opened person list. After it closes, the person box is
        // reloaded with Harada first while Nakadai stays selected.
        press(dialog, "Persons...");
        CommandTarget list = (CommandTarget) FilmshelfTest.waitFor(CommandTarget.class);
        ListEditorTest.press(ListEditorTest.button(list, "New..."));
        FilmEditDialog names = (FilmEditDialog) FilmshelfTest.waitFor(FilmEditDialog.class);
        names.lastName.setText("Harada");
        names.firstName.setText("Mieko");
        ListEditorTest.press(names.ok);
        press(list, "Close");
        final JComboBox persons = AddEntryDialog.getPersonBox(dialog);
        assertEquals("Harada, Mieko", persons.getItemAt(0));
        assertEquals("Nakadai, Tatsuya", persons.getSelectedItem());
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                // Picking the new person at index 0 puts her in cast row 1.
                persons.setSelectedIndex(0);
                AddEntryDialog.getRoleField(dialog).setText("Kaede");
            }
        });
        press(dialog, "Add");
        assertEquals("Harada, Mieko", editor.castModel.getValueAt(1, 0));
    }
}
