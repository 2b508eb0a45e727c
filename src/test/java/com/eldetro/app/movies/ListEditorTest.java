/*
 * Tests the person list editor, CommandTarget, and supplies GUI helpers the other tests share.
 * button finds a button by its text, press clicks and waits, and pane and answer handle option
 * panes. names renders the editor's table, the shelf's person list and the store's rows into one
 * string split by "|", so each assert checks that all three agree.
 */
package com.eldetro.app.movies;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.eldetro.Cell;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

public class ListEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Filmshelf shelf;
    /**
     * Set by open; close presses its Close button after each test, so every test must call open.
     */
    CommandTarget editor;

    /** Starts a shelf with the persons (last, first name pairs) and opens the list editor on it. */
    SortRow open(String[] names) throws Exception {
        // Names come in last, first pairs; an odd count reads past the end of the array. Returns
        // the last inserted person, or null for an empty array.
        shelf = FilmshelfTest.start(folder.getRoot().getPath());
        SortRow person = null;
        for (int i = 0; i < names.length; i += 2)
            shelf.personStore.insert(person = FilmshelfTest.row(3, new String[] { null, names[i], names[i + 1] }));
        shelf.persons = shelf.personStore.getRows();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Built on the event thread; the window is found afterwards through waitFor.
                new CommandTarget(shelf.frame, shelf);
            }
        });
        editor = (CommandTarget) FilmshelfTest.waitFor(CommandTarget.class);
        return person;
    }

    @After
    public void close() throws Exception {
        press(button(editor, "Close"));
        assertFalse(editor.isShowing());
    }

    /**
     * Searches depth-first in component order and returns the first button with exactly this text,
     * or null.
     */
    static AbstractButton button(Container c, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            AbstractButton found = children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText())
                ? (AbstractButton) children[i] : children[i] instanceof Container ? button((Container) children[i], text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Clicks the button on the event thread and waits until the click is handled. */
    static void press(final AbstractButton button) throws Exception {
        // invokeLater plus an empty invokeAndWait returns once the click has been handled, even
        // when the click opens a modal dialog, because a showing modal dialog keeps dispatching
        // queued events; invokeAndWait on doClick itself would block until that dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** The option pane that is shown, or null. */
    static JOptionPane pane() {
        Window[] windows = Window.getWindows();
        // Only component 0 of the dialog's content pane is checked, where the option pane is
        // expected.
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && windows[i] instanceof JDialog
                    && ((JDialog) windows[i]).getContentPane().getComponent(0) instanceof JOptionPane)
                return (JOptionPane) ((JDialog) windows[i]).getContentPane().getComponent(0);
        return null;
    }

    /** Answers the option pane that comes up with the button; returns its message. */
    static String answer(String text) throws Exception {
        // Polls up to about 5 s for a pane before pressing its button.
        for (int i = 0; i < 100 && pane() == null; i++)
            Thread.sleep(50);
        JOptionPane pane = pane();
        press(button(pane, text));
        return pane.getMessage().toString();
    }

    void select(final int row) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A negative row clears the selection.
                if (row < 0)
                    CommandTarget.getTable(editor).clearSelection();
                else
                    CommandTarget.getTable(editor).setRowSelectionInterval(row, row);
            }
        });
    }

    /** Saves the names in the person editor, shown by the button. */
    void edit(String button, String last, String first) throws Exception {
        // The button, "New..." or "Edit...", opens the person dialog, which is filled and
        // confirmed.
        press(button(editor, button));
        FilmEditDialog dialog = (FilmEditDialog) FilmshelfTest.waitFor(FilmEditDialog.class);
        dialog.lastName.setText(last);
        dialog.firstName.setText(first);
        press(dialog.ok);
    }

    /** The names in the list editor, in the shelf's rows (the combos' source) and in the store. */
    String names() throws Exception {
        StringBuffer shown = new StringBuffer();
        // Table columns 1 and 0, store cells 2 and 1, are written first name first: a row with
        // last name L and first name F gives "F L;".
        for (int i = 0; i < CommandTarget.getTable(editor).getRowCount(); i++)
            shown.append(CommandTarget.getTable(editor).getValueAt(i, 1)).append(' ')
                .append(CommandTarget.getTable(editor).getValueAt(i, 0)).append(';');
        ObjectList[] lists = { shelf.persons, shelf.personStore.getRows() };
        for (int j = 0; j < lists.length; j++) {
            shown.append('|');
            for (int i = 0; i < lists[j].size(); i++) {
                Cell[] person = ((SortRow) lists[j].get(i)).keys;
                shown.append(person[2].getValue()).append(' ').append(person[1].getValue()).append(';');
            }
        }
        return shown.toString();
    }

    @Test
    public void addsANewPersonAndRenamesTheSelectedOne() throws Exception {
        SortRow nakadai = open(new String[] { "Nakadai", "Tatsuya" });
        // The new person comes first in all three lists, which are sorted by last name.
        edit("New...", "Harada", "Mieko");
        assertEquals("Mieko Harada;Tatsuya Nakadai;|Mieko Harada;Tatsuya Nakadai;|Mieko Harada;Tatsuya Nakadai;", names());
        select(1);
        // Renaming keeps the row's key, checked below against the originally inserted person.
        edit("Edit...", "Mifune", "Toshiro");
        assertEquals("Mieko Harada;Toshiro Mifune;|Mieko Harada;Toshiro Mifune;|Mieko Harada;Toshiro Mifune;", names());
        assertEquals(nakadai.keys[0].getValue().toString(), ((SortRow) shelf.persons.get(1)).keys[0].getValue().toString());
    }

    @Test
    public void deletesAPersonNoFilmRefersTo() throws Exception {
        open(new String[] { "Nakadai", "Tatsuya", "Harada", "Mieko" });
        // Row 0 is the person first by last name; after confirmation only the other remains
        // everywhere.
        select(0);
        press(button(editor, "Delete"));
        assertEquals("Delete the selected entry?", answer("Yes"));
        assertEquals("Tatsuya Nakadai;|Tatsuya Nakadai;|Tatsuya Nakadai;", names());
    }

    @Test
    public void aPersonInAFilmsCastIsNotDeleted() throws Exception {
        SortRow nakadai = open(new String[] { "Nakadai", "Tatsuya" });
        IntValue film = FilmshelfTest.store(shelf, "Ran", "Kurosawa", "1985");
        shelf.database.insertCast(film, new SortRow[] { new SortRow(new Cell[] { null,
            new Cell(nakadai.keys[0].getValue(), 1, 1), new Cell("Hidetora", 0, 2) }) });
        select(0);
        press(button(editor, "Delete"));
        // The delete is confirmed, then refused with a message naming the person, and all three
        // lists are unchanged.
        answer("Yes");
        assertEquals("Still referenced by a film: Tatsuya Nakadai", answer("OK"));
        assertEquals("Tatsuya Nakadai;|Tatsuya Nakadai;|Tatsuya Nakadai;", names());
    }

    @Test
    public void editAndDeleteDoNothingWithNothingSelected() throws Exception {
        open(new String[] { "Nakadai", "Tatsuya" });
        // With no row selected, Edit and Delete open no window; after 300 ms only the editor may
        // be showing.
        select(-1);
        press(button(editor, "Edit..."));
        press(button(editor, "Delete"));
        Thread.sleep(300);
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            assertTrue(!windows[i].isShowing() || windows[i] == editor);
        assertEquals("Tatsuya Nakadai;|Tatsuya Nakadai;|Tatsuya Nakadai;", names());
    }
}
