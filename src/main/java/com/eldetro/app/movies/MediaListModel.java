package com.eldetro.app.movies;

import javax.swing.AbstractListModel;

import com.eldetro.Cell;
import com.eldetro.Cursor3;
import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * The media that hold the film: rows of an id and a name, each with its
 * state in its position (0 stored, 1 new, 3 removed); removed rows are not
 * shown.
 */
class MediaListModel extends AbstractListModel
{
    MediaListModel(ObjectList rows)
    {
        this.rows = rows;
    }

    public int getSize()
    {
        return getItems() == null ? 0 : getItems().length - count(3);
    }

    public Object getElementAt(int index)
    {
        for (Cursor3 iter = rows.iterator(); iter.hasNext(); )
        {
            SortRow row = (SortRow)iter.next();
            if (row.position != 3 && index-- == 0)
            {
                return row.keys[1].getValue();
            }
        }
        return null;
    }

    void addItem(String name)
    {
        SortRow row = new SortRow(new Cell[] { new Cell(-1, 0), new Cell(name, 1) });
        row.position = 1;
        rows.add(row);
        fireContentsChanged(this, 0, getSize());
    }

    void removeItems(int[] indices)
    {
        Object[] names = new Object[indices.length];
        for (int i = 0; i < indices.length; i++)
        {
            names[i] = getElementAt(indices[i]);
        }
        for (int i = 0; i < names.length; i++)
        {
            for (Cursor3 iter = rows.iterator(); iter.hasNext(); )
            {
                SortRow row = (SortRow)iter.next();
                if (row.position != 3 && row.keys[1].getValue() == names[i])
                {
                    if (row.position == 1)
                    {
                        rows.remove(row);
                    }
                    else
                    {
                        row.position = 3;
                    }
                    break;
                }
            }
        }
        fireContentsChanged(this, 0, getSize());
    }

    private int count(int state)
    {
        int count = 0;
        for (Cursor3 iter = rows.iterator(); iter.hasNext(); )
        {
            if (((SortRow)iter.next()).position == state)
            {
                count++;
            }
        }
        return count;
    }

    /** All rows, the removed ones too, or null for none. */
    SortRow[] getItems()
    {
        return (SortRow[])rows.toArray();
    }

    /** The rows added since the film was read, or null for none. */
    SortRow[] getAddedItems()
    {
        ObjectList added = new ObjectList();
        for (Cursor3 iter = rows.iterator(); iter.hasNext(); )
        {
            SortRow row = (SortRow)iter.next();
            if (row.position == 1)
            {
                added.add(row);
            }
        }
        return (SortRow[])added.toArray();
    }

    final ObjectList rows;
}
