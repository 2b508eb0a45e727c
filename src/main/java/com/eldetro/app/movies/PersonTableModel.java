/*
 * A two-column table view over the shelf's persons list: row r shows keys[1] and keys[2] of the
 * r-th person, with headers from texts 91 and 92.
 */
package com.eldetro.app.movies;

import javax.swing.table.AbstractTableModel;

import com.eldetro.SortRow;

/** The shelf's person rows: last name, first name. */
class PersonTableModel extends AbstractTableModel
{
    PersonTableModel(Filmshelf shelf)
    {
        this.shelf = shelf;
    }

    public int getRowCount()
    {
        return shelf.persons.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int col)
    {
        return Messages.get(91 + col);
    }

    public Object getValueAt(int row, int col)
    {
        return ((SortRow)shelf.persons.get(row)).keys[col + 1].getValue();
    }

    /** Takes the rows out of the shelf's list. */
    public void removeRows(int[] rows)
    {
        // Rows are looked up before any removal, because removing a person shifts the indices
        // after it.
        Object[] removed = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            removed[i] = shelf.persons.get(rows[i]);
        }
        for (int i = 0; i < removed.length; i++)
        {
            shelf.persons.remove(removed[i]);
        }
    }

    /**
     * Fires the table event that removeRows does not fire.
     */
    public void refresh()
    {
        fireTableDataChanged();
    }

    private final Filmshelf shelf;
}
