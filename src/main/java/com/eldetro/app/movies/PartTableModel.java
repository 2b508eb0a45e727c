/*
 * Presents an ObjectList of SortRows as an editable table whose column c reads key c + 1 of a row,
 * key 0 being its id. Visible indices skip removed rows, so findRow turns a table index into a
 * list entry on every call. Edits, additions and removals keep each row's state current, and an
 * added row or a changed value calls owner.setSaved(false). getRowsWithState later picks out the
 * rows of one state.
 */
package com.eldetro.app.movies;

import javax.swing.table.AbstractTableModel;

import com.eldetro.Cell;
import com.eldetro.ElementCursor;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * A table of rows of the film: an id, then texts. Each row keeps its state
 * in its position: 0 stored, 1 new, 2 changed, 3 removed; removed rows are
 * not shown, and new rows that are removed are dropped.
 */
class PartTableModel extends AbstractTableModel
{
    PartTableModel(RecordPanel owner, String[] columnNames, ObjectList rows)
    {
        this.owner = owner;
        this.columnNames = columnNames;
        this.rows = rows;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * Counts the rows not in state 3 by scanning the whole list on each call.
     */
    public int getRowCount()
    {
        int count = 0;
        for (ElementCursor iter = rows.iterator(); iter.hasNext(); )
        {
            if (((SortRow)iter.next()).state != 3)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Maps a visible index to its row by skipping removed rows. For rows in states 0, 3 and 1,
     * index 1 passes the first row (index drops to 0), skips the removed one without counting it,
     * and returns the third. Past the end it returns null.
     */
    private SortRow findRow(int index)
    {
        for (ElementCursor iter = rows.iterator(); iter.hasNext(); )
        {
            SortRow row = (SortRow)iter.next();
            if (row.state != 3 && index-- == 0)
            {
                return row;
            }
        }
        return null;
    }

    public Object getValueAt(int row, int column)
    {
        // Column c reads keys[c + 1] because keys[0] holds the id; a null value is shown as an
        // empty text.
        Object value = findRow(row).keys[column + 1].getValue();
        return value == null ? "" : value;
    }

    public boolean isCellEditable(int row, int column)
    {
        return true;
    }

    public void setValueAt(Object value, int row, int column)
    {
        SortRow sortRow = findRow(row);
        // Compares against the shown value, so setting an equal value leaves the state and the
        // saved flag alone; an empty text typed into a null cell counts as equal.
        if (!value.equals(getValueAt(row, column)))
        {
            sortRow.keys[column + 1].set(value, 0);
            // Only stored rows become changed; new rows keep state 1, and changed rows stay 2.
            if (sortRow.state == 0)
            {
                sortRow.state = 2;
            }
            owner.setSaved(false);
        }
    }

    /** Adds a new row with the texts after its id. */
    void addRow(String[] values)
    {
        // One more cell than texts, since position 0 holds the id.
        Cell[] cells = new Cell[values.length + 1];
        cells[0] = new Cell(-1, 0);
        for (int i = 0; i < values.length; i++)
        {
            cells[i + 1] = new Cell(values[i], i + 1);
        }
        SortRow row = new SortRow(cells);
        row.state = 1;
        rows.add(row);
        fireTableDataChanged();
        owner.setSaved(false);
    }

    /** Adds a new row of the award with its category and result. */
    void addAward(int award, String category, String result)
    {
        addRow(new String[] { Row.AWARDS[award], category, result });
    }

    void removeSelected(int[] indices)
    {
        // All rows are looked up before any is touched, because dropping or marking a row shifts
        // the visible indices. For indices 0 and 1, removing the first row makes the old second
        // row index 0, so looking up index 1 afterwards would reach the old third row.
        SortRow[] selected = new SortRow[indices.length];
        for (int i = 0; i < indices.length; i++)
        {
            selected[i] = findRow(indices[i]);
        }
        for (int i = 0; i < selected.length; i++)
        {
            // A new row was never stored, so it is dropped from the list; any other row is kept,
            // marked 3 and hidden from then on. This method fires no table event.
            if (selected[i].state == 1)
            {
                rows.remove(selected[i]);
            }
            else
            {
                selected[i].state = 3;
            }
        }
    }

    /** Shows the rows as they are now; with the flag, new rows count as stored. */
    void applyChanges(boolean stored)
    {
        // The flag is part of the loop condition, so with false no row is visited; the table event
        // fires either way.
        for (ElementCursor iter = rows.iterator(); stored && iter.hasNext(); )
        {
            SortRow row = (SortRow)iter.next();
            if (row.state == 1)
            {
                row.state = 0;
            }
        }
        fireTableDataChanged();
    }

    /**
     * Collects, in list order, the rows whose state equals the given one; state 3 returns the
     * removed rows that the table hides.
     */
    SortRow[] getRowsWithState(int state)
    {
        ObjectList found = new ObjectList();
        for (ElementCursor iter = rows.iterator(); iter.hasNext(); )
        {
            SortRow row = (SortRow)iter.next();
            if (row.state == state)
            {
                found.add(row);
            }
        }
        return (SortRow[])found.toArray();
    }

    final RecordPanel owner;
    private final String[] columnNames;
    final ObjectList rows;
}
