/*
 * Drives the film editor window on the Swing event thread and checks what the shelf's database
 * holds after each save. Each test starts a shelf in a temporary folder with one stored person. It
 * opens the editor with open (null for a new film, a stored row for an existing one), changes
 * fields and part lists inside a Step run by onEdt, and presses save. It then reads the film back
 * by title and compares its part rows through parts. The editor field is shared with closeEditor,
 * which disposes the last window that open or waitFor found.
 */
package com.eldetro.app.movies;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eldetro.Cell;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

public class FilmEditorTest {

    /**
     * Each test gets a fresh data directory, so films and persons stored by one test never show up
     * in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Filmshelf shelf;
    RecordPanel editor;
    /**
     * Key of the person stored before each test; the tests use it as the person cell of the cast
     * and crew rows they build or expect.
     */
    int person;

    @Before
    public void startWithAPerson() throws Exception {
        // The cell row has size 3: a null key cell, then last and first name; insert returns the
        // new key, and persons is reloaded so the shelf's list includes the new person.
        shelf = FilmshelfTest.start(folder.getRoot().getPath());
        person = shelf.personStore.insert(FilmshelfTest.row(3, new String[] { null, "Nakadai", "Tatsuya" })).value;
        shelf.persons = shelf.personStore.getRows();
    }

    @After
    public void closeEditor() {
        // Null when a test failed before any editor window appeared.
        if (editor != null)
            editor.dispose();
    }

    /** Steps that touch the editor's components run on the event thread. */
    abstract static class Step implements Runnable {
        /**
         * run cannot throw checked exceptions, so act's failure is kept here and rethrown
         * unchanged by onEdt on the test thread.
         */
        Exception failure;

        public void run() {
            try {
                act();
            } catch (Exception e) {
                failure = e;
            }
        }

        abstract void act() throws Exception;
    }

    static void onEdt(Step step) throws Exception {
        // invokeAndWait blocks until the step has run, so the test sees every change the step
        // made.
        SwingUtilities.invokeAndWait(step);
        if (step.failure != null)
            throw step.failure;
    }

    RecordPanel open(final SortRow film) throws Exception {
        // edit is queued with invokeLater so the test thread stays free to poll for the window it
        // opens.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                shelf.edit(film);
            }
        });
        // Polls only while editor is null or hidden, so an editor from an earlier open must be
        // closed first or the loop ends at once with the old window; waitFor itself throws if no
        // RecordPanel shows within its own wait.
        for (int i = 0; i < 100 && (editor == null || !editor.isShowing()); i++) {
            Thread.sleep(50);
            editor = (RecordPanel) FilmshelfTest.waitFor(RecordPanel.class);
        }
        return editor;
    }

    /** The stored film with the title, its parts as the editor holds them. */
    SortRow film(String title) throws Exception {
        SortRow[] films = shelf.database.getStore("film", "id").find("title", title);
        // Null when no film has the title, which the trial test relies on; with several matches
        // the first is taken.
        return films.length == 0 ? null : films[0];
    }

    /**
     * Skips cell 0 of each row and joins the other cells with commas, ending each row with ";": a
     * cast row with person key 1 and role "Jiro" gives "1,Jiro;". An empty list gives "".
     */
    static String parts(ObjectList rows) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            Cell[] cells = ((SortRow) rows.get(i)).keys;
            for (int j = 1; j < cells.length; j++)
                text.append(cells[j].getValue()).append(j + 1 < cells.length ? "," : ";");
        }
        return text.toString();
    }

    String parts(String table, SortRow film) throws Exception {
        // Part rows are looked up by table name and the film's own key from cell 0.
        return parts(shelf.database.getParts(table, (IntValue) film.keys[0].getValue()));
    }

    void focus(final int field) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Calls the field's last registered focus listener directly with a synthetic
                // event, so the result does not depend on the window really getting keyboard
                // focus.
                editor.fields[field].getFocusListeners()[editor.fields[field].getFocusListeners().length - 1]
                    .focusGained(new FocusEvent(editor.fields[field], FocusEvent.FOCUS_GAINED));
            }
        });
    }

    @Test
    public void aNewFilmIsSavedWithItsPartsAndSelected() throws Exception {
        open(null);
        // A new film starts with empty title, year and date fields.
        assertEquals("", editor.fields[1].getText() + editor.fields[3].getText() + editor.fields[5].getText());
        focus(3);
        focus(5);
        // The first focus on the year and date fields fills in the current year and today's date
        // in yyyy-MM-dd form.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), editor.fields[3].getText());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), editor.fields[5].getText());
        // Genre row 2 of the editor's list gets state 1 before it is added; its key is expected
        // later as the only filmgenre row.
        final SortRow drama = (SortRow) editor.genreRows.get(2);
        onEdt(new Step() {
            void act() throws Exception {
                editor.fields[1].setText("Ran");
                editor.fields[4].setText("Kurosawa");
                editor.countryFields[1].setText("Japan");
                editor.languageFields[1].setText("Japanese");
                editor.castModel.addRecord(person, "Hidetora");
                editor.crewModel.addRow(person, jobId(editor, "Director"));
                drama.state = 1;
                editor.genreList.addRow(drama);
            }
        });
        // Save closes the editor only when the film was stored.
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        assertFalse(editor.isShowing());
        SortRow film = film("Ran");
        assertEquals("Kurosawa", film.keys[4].getValue());
        // The country text is read from the details store through the key in film cell 14, the
        // same cell store in FilmshelfTest fills.
        assertEquals("Japan", shelf.database.getStore("details", "id").find("id", film.keys[14].getValue())[0].keys[1].getValue());
        assertEquals(person + ",Hidetora;", parts("cast", film));
        assertEquals(person + "," + jobId(editor, "Director") + ";", parts("crew", film));
        assertEquals(drama.keys[0].getValue() + ";", parts("filmgenre", film));
        // After saving, the shelf lists and selects the new film; shown first waits for the list's
        // background load.
        assertEquals("Ran;", FilmshelfTest.shown(shelf));
        assertEquals("Ran", Filmshelf.getActiveShelf(shelf).list.getSelectedValue());
    }

    static int jobId(RecordPanel editor, String job) throws Exception {
        // Looks jobs up by name, so the tests need not know which key a job has in the job store.
        ObjectList jobs = editor.app.database.getStore("job", "name").getRows();
        return com.eldetro.FormUtil.getIntKey(jobs, com.eldetro.FormUtil.indexOfValue(jobs, job));
    }

    @Test
    public void aFilmWithoutTitleIsRefused() throws Exception {
        open(null);
        onEdt(new Step() {
            void act() {
                editor.fields[4].setText("Kurosawa");
            }
        });
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        // Saving without a title shows a message pane; after OK the editor stays open and no
        // record was written.
        assertEquals("Please enter a title.", ListEditorTest.answer("OK"));
        assertTrue(editor.isShowing());
        assertEquals(0, shelf.database.getRecordCount());
    }

    @Test
    public void anEditedFilmSavesItsChangesAndAsksBeforeClosing() throws Exception {
        // The film and its cast, crew, link and two genre rows are stored directly, without the
        // editor, so the editor must load all of them.
        IntValue id = FilmshelfTest.store(shelf, "Ran", "Kurosawa", "1985");
        SortRow cast = new SortRow(new Cell[] { null, new Cell(new IntValue(person), 1, 1), new Cell("Hidetora", 0, 2) });
        shelf.database.insertCast(id, new SortRow[] { cast });
        shelf.database.insertCrew(id, new SortRow[] { new SortRow(new Cell[] { null, new Cell(new IntValue(person), 1, 1), new Cell(new IntValue(3), 1, 2) }) });
        shelf.database.insertLinks(id, new SortRow[] { FilmshelfTest.row(3, new String[] { null, "http://ran", "Ran" }) });
        shelf.database.addGenres(id, new IntValue[] { new IntValue(3), new IntValue(4) });
        shelf.selectRecord("Ran");
        FilmshelfTest.shown(shelf);
        onEdt(new Step() {
            void act() {
                // With the list selection cleared, row 1 of the tree is expanded and row 2
                // selected; the mouse event's last numeric argument is a click count of 2, which
                // opens the editor on the selected film.
                Filmshelf.getActiveShelf(shelf).list.clearSelection();
                javax.swing.JTree tree = TreePanel.getTree(Filmshelf.getActiveShelf(shelf).treePanel);
                tree.setSelectionRow(1);
                tree.expandRow(1);
                tree.setSelectionRow(2);
                tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        });
        editor = (RecordPanel) FilmshelfTest.waitFor(RecordPanel.class);
        assertEquals("Kurosawa", editor.fields[4].getText());
        // The country row that store in FilmshelfTest inserts with each film.
        assertEquals("France", editor.countryFields[1].getText());
        assertEquals("Nakadai, Tatsuya", editor.castModel.getValueAt(0, 0));
        assertEquals("Drama", editor.genreList.getElementAt(0));

        final SortRow dvd = (SortRow) editor.formatRows.get(1);
        final SortRow classic = (SortRow) editor.keywordRows.get(0);
        onEdt(new Step() {
            void act() throws Exception {
                editor.fields[4].setText("Akira Kurosawa");
                editor.languageFields[2].setText("English");
                // Cast: the stored row is removed, two roles are added and shown row 1 is removed
                // again, which leaves only the first added role, as checked after saving.
                editor.castTable.setRowSelectionInterval(0, 0);
                ListEditorTest.button(editor, "Remove").doClick();
                editor.castModel.addRecord(person, "Jiro");
                editor.castModel.addRecord(person, "Saburo");          // the second shown row, after a removed one
                editor.castTable.setRowSelectionInterval(1, 1);
                new EditorAction(editor, EditorAction.REMOVE_CAST, "").actionPerformed(null);
                // Crew follows the same pattern: the stored row is removed, two jobs are added and
                // row 1 is removed, so only the first added job is saved.
                editor.crewTable.setRowSelectionInterval(0, 0);
                new EditorAction(editor, EditorAction.REMOVE_CREW, "").actionPerformed(null);
                editor.crewModel.addRow(person, jobId(editor, "Writer"));
                editor.crewModel.addRow(person, jobId(editor, "Director"));
                editor.crewTable.setRowSelectionInterval(1, 1);
                new EditorAction(editor, EditorAction.REMOVE_CREW, "").actionPerformed(null);
                editor.awardModel.addRow(new String[] { "Oscar", "Costume", "won" });
                editor.linkModel.addRow(new String[] { "http://ran.jp", "Site" });
                // Both stored genres are removed by removing index 0 twice, so the saved filmgenre
                // list is empty.
                editor.genreView.setSelectedIndex(0);
                new EditorAction(editor, EditorAction.REMOVE_GENRE, "").actionPerformed(null);
                editor.genreView.setSelectedIndex(0);                  // and the last one too
                new EditorAction(editor, EditorAction.REMOVE_GENRE, "").actionPerformed(null);
                dvd.state = 1;
                editor.formatList.addRow(dvd);
                classic.state = 1;
                editor.keywordList.addRow(classic);
                editor.mediumField.setText("Box 3");
                new EditorAction(editor, EditorAction.ADD_MEDIUM, "").actionPerformed(null);
            }
        });

        // Closing is posted to the system event queue so the window's close handler runs as for a
        // real close; with unsaved changes it asks, and "No" keeps the editor open.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
        Thread.sleep(200);
        assertEquals("Close without saving the changes?", ListEditorTest.answer("No"));
        assertTrue(editor.isShowing());
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        assertFalse(editor.isShowing());

        SortRow film = film("Ran");
        assertEquals("Akira Kurosawa", film.keys[4].getValue());
        // The language text is read from the details row whose key film cell 29 holds.
        assertEquals("English", shelf.database.getStore("details", "id").find("id", film.keys[29].getValue())[0].keys[2].getValue());
        assertEquals(person + ",Jiro;", parts("cast", film));
        assertEquals(person + "," + jobId(editor, "Writer") + ";", parts("crew", film));
        assertEquals("Oscar,Costume,won;", parts("prize", film));
        // The added link follows the stored one, so link rows are appended to the loaded list, not
        // replacing it.
        assertEquals("http://ran,Ran;http://ran.jp,Site;", parts("link", film));
        assertEquals("", parts("filmgenre", film));
        assertEquals(dvd.keys[0].getValue() + ";", parts("filmformat", film));
        assertEquals(classic.keys[0].getValue() + ";", parts("filmkeyword", film));
        assertEquals("Box 3;", parts("medium", film));

        // Reopens the saved film, removes its first link without saving, and checks that closing
        // with "Yes" discards the removal.
        open(film);
        onEdt(new Step() {
            void act() {
                editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_ACTIVATED));
                editor.linkList.setRowSelectionInterval(0, 0);
                // The link list's Remove button is searched three containers up from the table.
                ListEditorTest.button((java.awt.Container) editor.linkList.getParent().getParent().getParent(), "Remove").doClick();
            }
        });
        // The activation event has cleared the editor's initial focus request.
        assertFalse(RecordPanel.needsInitialFocus(editor));
        // The link flag is set by the removal, so the close below asks before discarding.
        assertTrue(RecordPanel.getLinkFlag(editor).value);
        assertEquals("http://ran.jp", editor.linkModel.getValueAt(0, 0));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
        Thread.sleep(200);
        ListEditorTest.answer("Yes");
        assertFalse(editor.isShowing());
        assertEquals("http://ran,Ran;http://ran.jp,Site;", parts("link", film));
    }

    @Test
    public void theTrialStopsSavingAtFortyFilms() throws Exception {
        // Forty films are stored directly; the editor is then expected to refuse saving one more.
        for (int i = 0; i < 40; i++)
            FilmshelfTest.store(shelf, "Film " + i, null, null);
        open(null);
        onEdt(new Step() {
            void act() {
                editor.fields[1].setText("Ran");
            }
        });
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        // The refused save keeps the editor open and leaves the count at 40.
        assertTrue(editor.isShowing());
        assertEquals(40, shelf.database.getRecordCount());
        assertNull(film("Ran"));
    }

    @Test
    public void aPastedPictureIsStoredAndItsRemovalToo() throws Exception {
        final BufferedImage image = new BufferedImage(220, 292, BufferedImage.TYPE_INT_RGB);
        // The clipboard offers only imageFlavor and hands out a 220 by 292 picture.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.imageFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return image;
            }
        }, null);
        open(null);
        onEdt(new Step() {
            void act() {
                editor.fields[1].setText("Ran");
            }
        });
        // Popup item 0 pastes the picture: it is written as picture1.png into the shelf's image
        // folder and shown at 110 wide, half of 220.
        ListEditorTest.press((JMenuItem) RecordPanel.getPopupMenu(editor).getComponent(0));
        assertEquals("picture1.png", RecordPanel.getImageName(editor));
        assertTrue(new File(shelf.basePath + shelf.imageFolder + "picture1.png").exists());
        assertEquals(110, RecordPanel.getImageLabel(editor).getIcon().getIconWidth());
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        SortRow film = film("Ran");
        assertEquals("picture1.png", shelf.database.getPicture((IntValue) film.keys[0].getValue()));

        open(film);
        // Reopened, the stored picture shows 146 high, half of 292.
        assertEquals(146, RecordPanel.getImageLabel(editor).getIcon().getIconHeight());
        // Popup item 2 removes the picture; after saving, the film has no stored picture name.
        ListEditorTest.press((JMenuItem) RecordPanel.getPopupMenu(editor).getComponent(2));
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        assertNull(shelf.database.getPicture((IntValue) film.keys[0].getValue()));
    }
}
