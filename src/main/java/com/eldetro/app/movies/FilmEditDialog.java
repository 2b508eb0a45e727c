/*
 * Shows a modal form of two name fields, filled from the row for an existing person or left empty
 * for a new one, with OK as the default button. OK builds a row from the trimmed names and inserts
 * or updates it in the shelf's person store. On success it passes the event to the handler and
 * closes. Cancel just closes.
 */
package com.eldetro.app.movies;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.eldetro.Cell;
import com.eldetro.SortRow;

/**
 * Edits a person's last and first name, or those of a new person for no
 * row. Saved, the person is stored, the shelf's person rows are read again
 * and the handler is told.
 */
class FilmEditDialog extends JDialog implements ActionListener
{
    FilmEditDialog(Dialog parent, Filmshelf shelf, SortRow row, ActionListener handler)
    {
        super(parent, Messages.get(96), true);
        this.shelf = shelf;
        this.row = row;
        this.handler = handler;
        // keys[1] holds the last name and keys[2] the first name; a null row means a new person
        // and empty fields.
        lastName = new JTextField(row == null ? "" : text(row.keys[1]), 20);
        firstName = new JTextField(row == null ? "" : text(row.keys[2]), 20);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel(Messages.get(91)));
        fields.add(lastName);
        fields.add(new JLabel(Messages.get(92)));
        fields.add(firstName);
        JPanel buttons = new JPanel();
        ok.addActionListener(this);
        cancel.addActionListener(this);
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        AddEntryDialog.show(this, fields, buttons);
    }

    private static String text(Cell cell)
    {
        // A missing cell and a null value both show as an empty field.
        return cell == null || cell.getValue() == null ? "" : cell.getValue().toString();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == ok)
        {
            String last = lastName.getText().trim();
            // The row keeps the existing person's id cell, or null for a new one; an empty last
            // name is stored as null, while an empty first name stays an empty string.
            SortRow saved = new SortRow(new Cell[] {
                row == null ? null : row.keys[0],
                new Cell(last.length() == 0 ? null : last, 0, 1),
                new Cell(firstName.getText().trim(), 0, 2)
            });
            try
            {
                // Insert or update is chosen only by whether the dialog was opened on a row.
                if (row == null)
                {
                    shelf.personStore.insert(saved);
                }
                else
                {
                    shelf.personStore.update(saved);
                }
            }
            catch (Exception e)
            {
                JOptionPane.showMessageDialog(this, Messages.get(99) + e.getMessage(),
                    Messages.get(39), JOptionPane.ERROR_MESSAGE);
                // Returning here keeps the dialog open with the typed names so they can be
                // corrected, and the handler is not told.
                return;
            }
            // The handler hears of the change only after the store accepted the row.
            handler.actionPerformed(event);
        }
        dispose();
    }

    private final Filmshelf shelf;
    private final SortRow row;
    private final ActionListener handler;
    final JTextField lastName;
    final JTextField firstName;
    final JButton ok = new JButton(Messages.get(97));
    final JButton cancel = new JButton(Messages.get(98));
}
