package com.eldetro.app.movies;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The list editor: the persons that films refer to, in name order, to be
 * added, renamed and deleted. It is modal: its opener goes on when it is
 * closed, and then reads the shelf's person rows again.
 */
class CommandTarget extends JDialog implements ActionListener
{
    CommandTarget(Frame frame, Filmshelf shelf)
    {
        // Passing true makes the dialog modal.
        super(frame, Messages.get(90), true);
        this.shelf = shelf;
        model = new PersonTableModel(shelf);
        table = new JTable(model);
        // Single selection, so the edit and delete buttons act on exactly one person row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Given to every person editor opened from here, which calls it only after it has stored a
        // person.
        handler = new RefreshListAction(this);
        JPanel buttons = new JPanel();
        addButton(buttons, Messages.get(93), new RunAction(this));
        addButton(buttons, Messages.get(94), new EditFilmAction(this));
        addButton(buttons, Messages.get(22), new DeleteRowAction(this));
        addButton(buttons, Messages.get(95), this);
        AddEntryDialog.show(this, new JScrollPane(table), buttons);
    }

    private static void addButton(JPanel buttons, String text, ActionListener action)
    {
        JButton button = new JButton(text);
        button.addActionListener(action);
        buttons.add(button);
    }

    /** Close */
    public void actionPerformed(ActionEvent event)
    {
        dispose();
    }

    /** Opens the person editor on a new person. */
    static void newPerson(CommandTarget owner)
    {
        // A null row makes the editor insert a new person rather than update one.
        new FilmEditDialog(owner, owner.shelf, null, owner.handler);
    }

    /** Reads the persons again from the store into the shelf's list, which open editors hold too, and shows them. */
    static void updateView(CommandTarget owner) throws Exception
    {
        // The shelf's list is refilled before the table model refreshes, so the refresh shows the
        // new rows.
        owner.shelf.reloadPersons();
        owner.model.refresh();
    }

    static JTable getTable(CommandTarget owner)
    {
        return owner.table;
    }

    static PersonTableModel getTableModel(CommandTarget owner)
    {
        return owner.model;
    }

    static Filmshelf getApplication(CommandTarget owner)
    {
        return owner.shelf;
    }

    static Dialog getDialogParent(CommandTarget owner)
    {
        return owner;
    }

    static ActionListener getHandler(CommandTarget owner)
    {
        return owner.handler;
    }

    private final Filmshelf shelf;
    private final PersonTableModel model;
    private final JTable table;
    private final ActionListener handler;
}
