/*
 * Tests pasting tab-separated cast text into the film editor. Clipboard text goes through the
 * editor's popup item 1, a SearchDialog holding a query and an ignore-case box, and an
 * ImportDialog table of the matching rows, whose take button adds those rows to the cast. A
 * FilmEditorTest instance serves as the fixture: it starts the shelf with one person, stores a
 * film and opens the editor on it.
 */
package com.eldetro.app.movies;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eldetro.SortRow;

public class ImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit does not run rules or setup methods of this object, so its folder is set and its setup
     * methods are called by hand.
     */
    final FilmEditorTest base = new FilmEditorTest();
    RecordPanel editor;

    /**
     * A heading line, then two rows of last name, first name and role, one ended by \r\n and one
     * by \n; query "ta" ignoring case yields both rows and "terao" yields one.
     */
    static final String TEXT = "Cast of Ran\nNakadai\tTatsuya\tHidetora\r\nTerao\tAkira\tTaro\n";

    @Before
    public void openTheEditorOnAFilm() throws Exception {
        // Set before startWithAPerson, which starts the shelf in this folder.
        base.folder = folder;
        base.startWithAPerson();
        FilmshelfTest.store(base.shelf, "Ran", "Kurosawa", "1985");
        editor = base.open(base.film("Ran"));
    }

    @After
    public void closeEditor() {
        base.closeEditor();
    }

    /** Puts the text on the clipboard, chooses Paste text and returns the search dialog. */
    SearchDialog paste(String text) throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        // Popup item 1 is the text paste.
        ListEditorTest.press((JMenuItem) RecordPanel.getPopupMenu(editor).getComponent(1));
        return (SearchDialog) FilmshelfTest.waitFor(SearchDialog.class);
    }

    static boolean showing(Class type) throws Exception {
        // Gives a window that should not open time to appear, then checks once.
        Thread.sleep(300);
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && type.isInstance(windows[i]))
                return true;
        return false;
    }

    static void type(final SearchDialog search, final String query, final boolean option) throws Exception {
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                search.queryField.setText(query);
                search.ignoreCaseBox.setSelected(option);
            }
        });
    }

    @Test
    public void theRowsTakenFromPastedTextAreSavedInTheCast() throws Exception {
        // A stored last search is offered in the dialog with its ignore-case setting.
        base.shelf.setLastSearch("ta", true);
        SearchDialog search = paste(TEXT);
        assertEquals("ta", search.queryField.getText());
        assertTrue(search.ignoreCaseBox.isSelected());
        ListEditorTest.press(search.ok);
        final ImportDialog dialog = (ImportDialog) FilmshelfTest.waitFor(ImportDialog.class);
        assertEquals(2, dialog.table.getRowCount());
        assertEquals("Terao", dialog.table.getValueAt(1, 0));
        // Add appends an empty row at index 2, which is then filled; the role in row 0 is changed
        // and row 1 removed, so the new row moves up to index 1.
        ListEditorTest.press(dialog.add);
        FilmEditorTest.onEdt(new FilmEditorTest.Step() {
            void act() {
                dialog.table.setValueAt("Harada", 2, 0);
                dialog.table.setValueAt("Mieko", 2, 1);
                dialog.table.setValueAt("Kaede", 2, 2);
                dialog.table.setValueAt("Hidetora Ichimonji", 0, 2);
                dialog.table.setRowSelectionInterval(1, 1);
            }
        });
        ListEditorTest.press(dialog.remove);
        assertEquals("Harada", dialog.table.getValueAt(1, 0));
        // Take closes the dialog and adds the rows to the cast; the new person is inserted and
        // expected first in the shelf's person list.
        ListEditorTest.press(dialog.take);
        assertFalse(dialog.isShowing());
        assertEquals("Nakadai, Tatsuya", editor.castModel.getValueAt(0, 0));
        assertEquals("Harada, Mieko", editor.castModel.getValueAt(1, 0));
        SortRow harada = (SortRow) base.shelf.persons.get(0);
        assertEquals("Harada", harada.keys[1].getValue());
        ListEditorTest.press(RecordPanel.getSaveButton(editor));
        assertFalse(editor.isShowing());
        // The existing person is reused with the edited role, and the store holds two persons, so
        // the first row did not create a duplicate.
        assertEquals(base.person + ",Hidetora Ichimonji;" + harada.keys[0].getValue() + ",Kaede;",
            base.parts("cast", base.film("Ran")));
        assertEquals(2, base.shelf.personStore.getRows().size());
    }

    @Test
    public void aCancelledSearchImportsNothingAndTheLastQueryIsOfferedAgain() throws Exception {
        final SearchDialog[] search = { paste(TEXT) };
        // No search was stored yet, so the query starts empty.
        assertEquals("", search[0].queryField.getText());
        type(search[0], "terao", true);
        ListEditorTest.press(search[0].ok);
        ImportDialog dialog = (ImportDialog) FilmshelfTest.waitFor(ImportDialog.class);
        assertEquals(1, dialog.table.getRowCount());
        ListEditorTest.press(dialog.cancel);

        // The query from the search confirmed with OK is offered again even though the import was
        // cancelled.
        search[0] = paste(TEXT);
        assertEquals("terao", search[0].queryField.getText());
        type(search[0], "Nakadai", false);
        // A cancelled search does not replace the stored query, as the next paste shows.
        ListEditorTest.press(search[0].cancel);
        assertFalse(showing(ImportDialog.class));
        search[0] = paste(TEXT);
        assertEquals("terao", search[0].queryField.getText());
        assertTrue(search[0].ignoreCaseBox.isSelected());
        ListEditorTest.press(search[0].cancel);
        assertEquals(0, editor.castModel.getRowCount());
        // Nothing was imported, so the cast is empty and save stays disabled.
        assertFalse(RecordPanel.getSaveButton(editor).isEnabled());
    }

    @Test
    public void clipboardContentThatIsNotTextIsIgnored() throws Exception {
        // The clipboard claims every flavor but lists only imageFlavor and returns a picture; text
        // paste must open no search dialog.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.imageFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return true;
            }

            public Object getTransferData(DataFlavor flavor) {
                return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            }
        }, null);
        ListEditorTest.press((JMenuItem) RecordPanel.getPopupMenu(editor).getComponent(1));
        assertFalse(showing(SearchDialog.class));
        assertEquals(0, editor.castModel.getRowCount());
    }
}
