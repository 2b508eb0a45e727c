/*
 * Keeps a list of person ids parallel to the entries of the combo box, so that box index i belongs
 * to id i, and refills both together through reloadItems. The add button is enabled only while a
 * person is selected. The static helpers take the dialog as an argument and expose its fields and
 * the owner panel's cast model to the three actions the constructor wires to the buttons.
 */
package com.eldetro.app.movies;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eldetro.ElementCursor;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * Adds a cast entry to the film editor: a person of the shelf and the role
 * typed. It is modal; Persons... opens the list editor and reads the
 * persons again.
 */
class AddEntryDialog extends JDialog
{
    AddEntryDialog(RecordPanel owner)
    {
        super(owner, Messages.get(104), true);
        this.owner = owner;
        // fillPersons leaves no selection, so the first person is selected here when the list has
        // any.
        reloadItems(this);
        if (personBox.getItemCount() > 0)
        {
            personBox.setSelectedIndex(0);
        }
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(new JLabel(Row.nameHeader));
        fields.add(personBox);
        fields.add(new JLabel(Row.roleHeader));
        fields.add(roleField);
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(button(new ComboRefreshAction(this), Messages.get(102)));
        buttons.add(button(new RefreshAction(this), Messages.get(95)));
        // With a first person selected above, this enables Add; with no persons it stays disabled.
        updateState(this);
        // setVisible on a modal dialog blocks, so the constructor returns only after the dialog is
        // closed.
        show(this, fields, buttons);
    }

    static JButton button(Action action, String text)
    {
        JButton button = new JButton(action);
        button.setText(text);
        return button;
    }

    /** Lays out the fields above the buttons and shows the dialog; returns when it is closed. */
    static void show(JDialog dialog, Component fields, JPanel buttons)
    {
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    /** Fills the box with the persons as "last, first"; returns their ids in the same order. */
    static ObjectList fillPersons(JComboBox box, ObjectList persons)
    {
        ObjectList ids = new ObjectList();
        box.removeAllItems();
        for (ElementCursor iter = persons.iterator(); iter.hasNext(); )
        {
            SortRow person = (SortRow)iter.next();
            // Cells 1 and 2 are shown and cell 0 is kept as the id, so each box entry and its id
            // are added at the same position.
            box.addItem(person.keys[1].getValue() + ", " + person.keys[2].getValue());
            ids.add(person.keys[0].getValue());
        }
        // Adding to an empty combo box selects the first item, so the selection is cleared
        // afterwards; callers choose what to select.
        box.setSelectedIndex(-1);
        return ids;
    }

    static void reloadItems(AddEntryDialog dialog)
    {
        // The ids list is replaced together with the box contents, so their indexes stay paired
        // after every reload.
        dialog.ids = fillPersons(dialog.personBox, getApp(dialog).persons);
    }

    static void updateState(AddEntryDialog dialog)
    {
        dialog.addButton.setEnabled(dialog.personBox.getSelectedIndex() >= 0);
    }

    static void setChanged(AddEntryDialog dialog, boolean changed)
    {
        // A true value marks the owner unsaved, and false marks it saved.
        RecordPanel.getCastFlag(dialog.owner).value = changed;
        dialog.owner.setSaved(!changed);
    }

    static void close(AddEntryDialog dialog)
    {
        dialog.dispose();
    }

    static Filmshelf getApp(AddEntryDialog dialog) { return RecordPanel.getApplication(dialog.owner); }
    static AddEntryDialog getWindow(AddEntryDialog dialog) { return dialog; }
    static JComboBox getPersonBox(AddEntryDialog dialog) { return dialog.personBox; }
    static ObjectList getIds(AddEntryDialog dialog) { return dialog.ids; }
    static JTextField getRoleField(AddEntryDialog dialog) { return dialog.roleField; }
    static FilmTableModel getCastModel(AddEntryDialog dialog) { return RecordPanel.getCastModel(dialog.owner); }

    private final RecordPanel owner;
    private final JComboBox personBox = new JComboBox();
    private final JTextField roleField = new JTextField(20);
    /**
     * Field initializers run after super and before the constructor body, so the box, the field
     * and this button already exist when reloadItems runs.
     */
    private final JButton addButton = button(new UpdateAction(this), Messages.get(53));
    private ObjectList ids;
}
