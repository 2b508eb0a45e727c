package com.eldetro.app.movies;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.eldetro.Cell;
import com.eldetro.IntValue;
import com.eldetro.SortRow;

/**
 * Imports cast rows from pasted text into the film being edited. Each line
 * of the text that holds the query (in any case with the option) is a row:
 * its tab-separated parts are a person's last name (title), first name
 * (detail) and role (note). The rows can be added, edited and removed. Take
 * adds each row with a last name to the film's cast, storing the person
 * first when no person has those names; the editor's Save stores the cast.
 * It is modal.
 */
class ImportDialog extends JDialog implements ActionListener
{
    ImportDialog(Dialog frame, Filmshelf app, RecordPanel editor, String text, String query, boolean ignoreCase)
    {
        super(frame, Messages.get(124), true);
        this.app = app;
        this.editor = editor;
        // The pasted text is filtered and split once, here; afterwards the dialog works only on
        // the table rows.
        model = new RowTableModel(this, rows(text, query, ignoreCase));
        table = new JTable(model);
        JPanel buttons = new JPanel();
        JButton[] all = { add, remove, take, cancel };
        for (int i = 0; i < all.length; i++)
        {
            all[i].addActionListener(this);
            buttons.add(all[i]);
        }
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 300);
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    private static ArrayList rows(String text, String query, boolean ignoreCase)
    {
        ArrayList rows = new ArrayList();
        // Both CR and LF are delimiters, so CRLF line ends and blank lines give no rows.
        StringTokenizer lines = new StringTokenizer(text, "\r\n");
        while (lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            // An empty query matches every line, since indexOf("") is 0.
            if ((ignoreCase ? line.toLowerCase().indexOf(query.toLowerCase()) : line.indexOf(query)) != -1)
            {
                // split drops trailing empty parts and parts past the third are ignored.
                // "Smith<TAB>John" gives {"Smith", "John", ""}.
                String[] parts = line.split("\t");
                String[] row = { "", "", "" };
                for (int i = 0; i < parts.length && i < row.length; i++)
                {
                    row[i] = parts[i].trim();
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public void actionPerformed(ActionEvent event)
    {
        // A pending cell edit is committed first, so Take and Remove see the typed text.
        if (table.isEditing())
        {
            table.getCellEditor().stopCellEditing();
        }
        if (event.getSource() == add)
        {
            model.addRow();
        }
        else if (event.getSource() == remove && table.getSelectedRow() != -1)
        {
            model.removeRow(table.getSelectedRow());
        }
        else if (event.getSource() == cancel || event.getSource() == take && take())
        {
            dispose();
        }
        // Fired after every button, so a failed Take shows only the rows still left.
        model.fireTableDataChanged();
    }

    /** Takes the rows into the cast one by one; on a failure the rows not yet taken stay. */
    private boolean take()
    {
        try
        {
            // Always works on row 0 and removes it only after it is taken. A failure leaves that
            // row and the later ones, while earlier rows are already in the cast.
            while (model.getRowCount() > 0)
            {
                String last = ((String)model.getValueAt(0, 0)).trim();
                // A row with a blank last name is dropped without being added.
                if (last.length() > 0)
                {
                    RecordPanel.getCastModel(editor).addRecord(person(last, ((String)model.getValueAt(0, 1)).trim()),
                        ((String)model.getValueAt(0, 2)).trim());
                    editor.setSaved(false);
                }
                model.removeRow(0);
            }
            return true;
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, Messages.get(32) + e.getMessage(), Messages.get(124),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /** The id of the person with the names, stored first if there is none. */
    private int person(String last, String first) throws Exception
    {
        for (int i = 0; i < app.persons.size(); i++)
        {
            Cell[] keys = ((SortRow)app.persons.get(i)).keys;
            // Both names must match exactly, case included. The first matching person in list
            // order wins.
            if (last.equals(keys[1].getValue()) && first.equals(String.valueOf(keys[2].getValue())))
            {
                return ((IntValue)keys[0].getValue()).value;
            }
        }
        // The id cell is null for a new person; the store returns the id it assigned.
        int id = app.personStore.insert(new SortRow(new Cell[] { null, new Cell(last, 0, 1), new Cell(first, 0, 2) })).value;
        // Reloading lets later rows in the same Take find this person instead of storing it twice.
        app.reloadPersons();
        return id;
    }

    final Filmshelf app;
    final RecordPanel editor;
    final RowTableModel model;
    final JTable table;
    final JButton add = new JButton(Messages.get(53));
    final JButton remove = new JButton(Messages.get(52));
    final JButton take = new JButton(Messages.get(125));
    final JButton cancel = new JButton(Messages.get(98));
}
