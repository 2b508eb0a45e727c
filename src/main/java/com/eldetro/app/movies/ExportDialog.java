/*
 * Shows the export field list in a table whose first column is edited through a combo of the
 * exportable fields, with buttons to reorder, add, remove, export or cancel. One listener handles
 * all of them by their command text. Export calls validateUnique, asks for a file and writes every
 * film in records through the chosen fields. Only then does it copy the table's rows back into the
 * shared catalogue; Cancel or a failure leaves the catalogue as it was.
 */
package com.eldetro.app.movies;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.eldetro.Cell;
import com.eldetro.ElementCursor;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * Writes the chosen fields of the shown films to a text file, one line a
 * film, the fields in the order of the list and separated by tabs. The
 * choice is kept in the program's field catalogue for the next export.
 */
class ExportDialog extends JDialog implements ActionListener
{
    /**
     * The fields an export can choose from, as offered in the first column's combo box; Add starts
     * a new row with the first of them.
     */
    static final String[] FIELDS = {
        Row.FIELD_1, Row.FIELD_2, Row.FIELD_3, Row.FIELD_4, Row.FIELD_8, Row.FIELD_10,
        Row.FIELD_11, Row.FIELD_17, Row.FIELD_18, Row.FIELD_19, Row.FIELD_20, Row.FIELD_22,
        Row.FIELD_25, Row.FIELD_26, Row.FIELD_27, Row.FIELD_28
    };

    ExportDialog(Frame frame, ArrayList catalog, ObjectList records)
    {
        super(frame, "Export", true);
        this.catalog = catalog;
        this.records = records;
        model = new ExportFieldTableModel(catalog);
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(FIELDS)));
        JPanel buttons = new JPanel();
        String[] names = { "Up", "Down", "Add", "Remove", "Export...", "Cancel" };
        for (int i = 0; i < names.length; i++)
        {
            JButton button = new JButton(names[i]);
            button.addActionListener(this);
            buttons.add(button);
        }
        AddEntryDialog.show(this, new JScrollPane(table), buttons);
    }

    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        int row = table.getSelectedRow();
        // A cell still being edited is committed first, so moves, removals and the export all see
        // its value.
        if (table.isEditing())
        {
            table.getCellEditor().stopCellEditing();
        }
        // The selection follows the row only when the model reports that it actually moved.
        if (command.equals("Up") && row != -1 && model.moveRowUp(row))
        {
            table.setRowSelectionInterval(row - 1, row - 1);
        }
        else if (command.equals("Down") && row != -1 && model.moveRowDown(row))
        {
            table.setRowSelectionInterval(row + 1, row + 1);
        }
        else if (command.equals("Add"))
        {
            model.addRow(FIELDS[0], true);
        }
        else if (command.equals("Remove") && row != -1)
        {
            model.removeRow(row);
        }
        else if (command.equals("Export..."))
        {
            try
            {
                model.validateUnique();
                if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
                {
                    write(chooser.getSelectedFile().getPath());
                    // The catalogue is replaced only after the file is written, so a failed write
                    // keeps the previous choice for the next export.
                    catalog.clear();
                    catalog.addAll(model.getRows());
                    dispose();
                }
            }
            catch (Exception e)
            {
                // A failure from validateUnique or from the write is shown with its message, and
                // the dialog stays open.
                JOptionPane.showMessageDialog(this, e.getMessage(), Messages.get(5), JOptionPane.ERROR_MESSAGE);
            }
        }
        else if (command.equals("Cancel"))
        {
            dispose();
        }
    }

    private void write(String path) throws IOException
    {
        ArrayList rows = model.getRows();
        PrintWriter out = new PrintWriter(new FileWriter(path));
        try
        {
            // Films are written in the order of records, and a film with no included field still
            // yields an empty line.
            for (ElementCursor iter = records.iterator(); iter.hasNext(); )
            {
                Cell[] film = ((SortRow)iter.next()).keys;
                StringBuffer line = new StringBuffer();
                for (int i = 0; i < rows.size(); i++)
                {
                    Cell[] field = ((SortRow)rows.get(i)).keys;
                    // Each field row holds a field index in keys[0] and an included flag in
                    // keys[1]; for example rows (1, true), (3, false), (2, true) write the film's
                    // cells 1 and 2 separated by one tab, and a null value still keeps its slot as
                    // an empty string.
                    if (field[1].getValue().toString().equals("true"))
                    {
                        Object value = film[((IntValue)field[0].getValue()).value].getValue();
                        if (line.length() > 0)
                        {
                            line.append('\t');
                        }
                        line.append(value == null ? "" : value.toString());
                    }
                }
                out.println(line.toString());
            }
            // PrintWriter does not throw on write errors, so checkError is how a failed write is
            // noticed; the path becomes the message shown to the user.
            if (out.checkError())
            {
                throw new IOException(path);
            }
        }
        finally
        {
            out.close();
        }
    }

    private final ArrayList catalog;
    private final ObjectList records;
    private final ExportFieldTableModel model;
    private final JTable table;
    final JFileChooser chooser = new JFileChooser();
}
