/*
 * Starts Filmshelf instances in temporary folders and supplies the helpers the other tests use.
 * row builds cell rows, store inserts a film with its country and language rows, start builds the
 * shelf on the event thread, shown waits for background list loads and waitFor polls for a window.
 * The tests check that stored films survive a restart, that filtering by title works both ways,
 * tab-separated export in field order, export field uniqueness, and that a person referenced by a
 * cast row is not deleted.
 */
package com.eldetro.app.movies;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eldetro.AppException;
import com.eldetro.Cell;
import com.eldetro.IntValue;
import com.eldetro.SortRow;

public class FilmshelfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Cell 0 is always null, to be filled by insert; cells 1 to values.length - 1 copy values and
     * the rest stay null, and values[0] is ignored. Example: row(4, {null, "France"}) gives null,
     * "France", null, null.
     */
    static SortRow row(int size, String[] values) {
        Cell[] cells = new Cell[size];
        for (int i = 0; i < size; i++)
            cells[i] = new Cell(i < values.length && i > 0 ? values[i] : null, 0, i);
        return new SortRow(cells);
    }

    /** Stores a film, with its country and language rows, as the film editor does. */
    static IntValue store(Filmshelf shelf, String title, String director, String year) throws Exception {
        // Each call inserts a new country and a new language row, so no two films share them.
        SortRow country = row(4, new String[] { null, "France" });
        SortRow language = row(4, new String[] { null, "French" });
        shelf.database.insertRow(country);
        shelf.database.insertRow(language);
        // Runs before insertRecord; on the repeated title the restart test expects an AppException
        // with code 13 from this sequence, and the record count stays at 2.
        shelf.database.checkTitle(title);
        // Title goes to cell 1, year to 3 and director to 4 of a 30-cell row; the keys of the
        // country and language rows go to cells 14 and 29, which the editor tests read back.
        SortRow film = row(30, new String[] { null, title, null, year, director });
        film.keys[14] = country.keys[0];
        film.keys[29] = language.keys[0];
        shelf.database.insertRecord(film);
        // insertRecord has filled cell 0 with the new film's key.
        return (IntValue) film.keys[0].getValue();
    }

    static Filmshelf start(final String dir) throws Exception {
        // A one-element array carries the shelf out of the anonymous Runnable.
        final Filmshelf[] shelf = new Filmshelf[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    shelf[0] = new Filmshelf(dir);
                } catch (Exception e) {
                    // Wrapped so the checked exception leaves run; invokeAndWait then reports it
                    // to the caller.
                    throw new RuntimeException(e);
                }
            }
        });
        return shelf[0];
    }

    /** The titles that the shelf shows once its last background load is done. */
    static String shown(Filmshelf shelf) throws Exception {
        ShelfItemView view = Filmshelf.getActiveShelf(shelf);
        // Waits up to 5 s for the loader's thread, if one runs.
        Thread load = BackgroundTask.getThreadHolder(view.loader).getThread();
        if (load != null)
            load.join(5000);
        Thread.sleep(50);
        // The empty invokeAndWait returns only after list updates already queued on the event
        // thread have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        StringBuffer titles = new StringBuffer();
        for (int i = 0; i < view.list.getModel().getSize(); i++)
            titles.append(view.list.getModel().getElementAt(i)).append(';');
        return titles.toString();
    }

    static Window waitFor(Class type) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s; returns the first showing window of the type,
        // otherwise fails with the type's name.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++)
                if (windows[j].isShowing() && type.isInstance(windows[j]))
                    return windows[j];
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName());
    }

    @Test
    public void startsAgainWithWhatWasStoredAndListsItByTitle() throws Exception {
        String dir = folder.getRoot().getPath() + File.separator + "data";
        Filmshelf shelf = start(dir);
        assertEquals("", shown(shelf));
        store(shelf, "Ran", "Kurosawa", "1985");
        store(shelf, "Alien", "Scott", "1979");
        try {
            store(shelf, "Alien", "Scott", "1979");
            fail();
        } catch (AppException e) {
            assertEquals(13, e.getErrorCode());
        }
        assertEquals(2, shelf.database.getRecordCount());

        // A second shelf on the same directory must list both stored films sorted by title and has
        // written its properties file.
        shelf = start(dir);
        assertTrue(new File(dir, "filmshelf.properties").exists());
        assertEquals("Alien;Ran;", shown(shelf));
        shelf.selectRecord("Ran");
        // The details text fills in asynchronously after selection, so it is polled before the
        // exact comparison.
        for (int i = 0; i < 100 && !Filmshelf.getActiveShelf(shelf).details.getText().startsWith("<html>Ran<br>Kurosawa"); i++)
            Thread.sleep(50);
        assertEquals("<html>Ran<br>Kurosawa<br>1985<br></html>", Filmshelf.getActiveShelf(shelf).details.getText());
    }

    @Test
    public void filtersByTitleAndShowsAllAgain() throws Exception {
        Filmshelf shelf = start(folder.getRoot().getPath());
        store(shelf, "Ran", "Kurosawa", "1985");
        shelf.selectRecord("Ran");
        store(shelf, "Heat", "Mann", "1995");
        // A title filter shows only matching films and names the filter in the header; an empty
        // filter shows all again.
        shelf.filterPanel.field.setText("Heat");
        new ApplyFilterAction(shelf.filterPanel).actionPerformed(null);
        assertEquals("Heat;", shown(shelf));
        assertEquals("Films: Title = Heat", Filmshelf.getActiveShelf(shelf).header.getText());
        shelf.filterPanel.field.setText("");
        new ApplyFilterAction(shelf.filterPanel).actionPerformed(null);
        assertEquals("Heat;Ran;", shown(shelf));
    }

    @Test
    public void exportsTheChosenFieldsInTheirOrder() throws Exception {
        final Filmshelf shelf = start(folder.getRoot().getPath());
        store(shelf, "Ran", "Kurosawa", "1985");
        store(shelf, "Heat", "Mann", null);
        shelf.selectRecord("Heat");
        assertEquals("Heat;Ran;", shown(shelf));
        ExportFieldTableModel fields = new ExportFieldTableModel(new ArrayList());
        // FIELD_4 and FIELD_1 are exported and FIELD_10 is not; each output line holds the chosen
        // values in the order the rows were added, separated by tabs, films in title order.
        fields.addRow(Row.FIELD_4, true);
        fields.addRow(Row.FIELD_10, false);
        fields.addRow(Row.FIELD_1, true);
        shelf.exportFields.clear();
        shelf.exportFields.addAll(fields.getRows());
        // The export dialog is opened with invokeLater so this thread can find it with waitFor and
        // drive its file chooser.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new ExportAction(shelf).actionPerformed(null);
            }
        });
        final ExportDialog dialog = (ExportDialog) waitFor(ExportDialog.class);
        File file = new File(folder.getRoot(), "films.txt");
        dialog.chooser.setSelectedFile(file);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.actionPerformed(new java.awt.event.ActionEvent(dialog, 0, "Export..."));
            }
        });
        // The chooser is approved only once it shows; the export file is read after the dialog
        // closes.
        for (int i = 0; i < 100 && !dialog.chooser.isShowing(); i++)
            Thread.sleep(50);
        dialog.chooser.approveSelection();
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(50);
        BufferedReader in = new BufferedReader(new FileReader(file));
        assertEquals("Mann\tHeat", in.readLine());
        assertEquals("Kurosawa\tRan", in.readLine());
        assertNull(in.readLine());
        in.close();
    }

    @Test
    public void exportRefusesAFieldListedTwice() throws Exception {
        ExportFieldTableModel fields = new ExportFieldTableModel(new ArrayList());
        fields.addRow(Row.FIELD_4, true);
        fields.addRow(Row.FIELD_1, true);
        // Setting row 1 to FIELD_4 lists that field twice; validateUnique rejects the table with
        // the message checked below.
        fields.setValueAt(Row.FIELD_4, 1, 0);
        assertEquals(Row.FIELD_4, fields.getValueAt(1, 0));
        try {
            fields.validateUnique();
            fail();
        } catch (Exception e) {
            assertEquals("This field is listed twice.", e.getMessage());
        }
    }

    @Test
    public void aPersonThatACastRowRefersToIsNotDeleted() throws Exception {
        Filmshelf shelf = start(folder.getRoot().getPath());
        IntValue film = store(shelf, "Ran", "Kurosawa", "1985");
        SortRow person = row(3, new String[] { null, "Nakadai", "Tatsuya" });
        IntValue id = shelf.personStore.insert(person);
        SortRow other = row(3, new String[] { null, "Harada", "Mieko" });
        shelf.personStore.insert(other);
        shelf.database.insertCast(film, new SortRow[] { new SortRow(new Cell[] { null, new Cell(id, 1, 1), new Cell("Hidetora", 0, 2) }) });
        try {
            // Deleting a person that a cast row refers to fails with code 34; the unreferenced
            // person is deleted, leaving one row.
            shelf.personStore.delete(id.toString());
            fail();
        } catch (AppException e) {
            assertEquals(34, e.getErrorCode());
        }
        shelf.personStore.delete(other.keys[0].getValue().toString());
        assertEquals(1, shelf.personStore.getRows().size());
    }
}
