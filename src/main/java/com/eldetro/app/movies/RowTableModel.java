/*
 * Table model for the import dialog over a list of three-string rows, with title, detail and role
 * columns. The model is backed directly by the list it is given, so edits and row changes reach
 * the caller's list.
 */
package com.eldetro.app.movies;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class RowTableModel extends AbstractTableModel
{
    public RowTableModel(ImportDialog owner, ArrayList rows)
    {
        this.owner = owner;
        columnNames = (new String[]{
            Row.titleHeader, Row.detailHeader, Row.roleHeader
        });
        this.rows = rows;
    }


    public String getColumnName(int col)
    {
        return columnNames[col];
    }


    /**
     * The count follows the header array, which has three entries, matching the length of each row
     * array.
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }


    public int getRowCount()
    {
        return rows.size();
    }


    public Object getValueAt(int row, int col)
    {
        // Each row is a String array indexed by column, so a shorter array throws on the higher
        // columns.
        return ((String[])rows.get(row))[col];
    }


    public boolean isCellEditable(int row, int col)
    {
        // Every cell is editable, including the title column.
        return true;
    }


    public void setValueAt(Object value, int r, int c)
    {
        ((String[])rows.get(r))[c] = (String)value;
    }


    /**
     * Appends a row of three empty strings, and this model fires no table event itself.
     */
    public void addRow()
    {
        String newRow[] = {"", "", ""};
        rows.add(newRow);
    }


    /**
     * Removes by position, so later rows shift up by one.
     */
    public void removeRow(int row)
    {
        rows.remove(row);
    }

    private String columnNames[];
    private ArrayList rows;
    final ImportDialog owner;
}
