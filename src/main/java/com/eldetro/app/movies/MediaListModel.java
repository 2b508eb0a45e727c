package com.eldetro.app.movies;

import javax.swing.AbstractListModel;

import com.eldetro.ObjectList;
import com.eldetro.SortRow;

/**
 * The media that hold the film, shown as a list: rows of an id and a name,
 * kept with their states by a PartTableModel (0 stored, 1 new, 3 removed);
 * removed rows are not shown.
 */
class MediaListModel extends AbstractListModel
{
    MediaListModel(RecordPanel owner, ObjectList rows)
    {
        this.model = new PartTableModel(owner, new String[] { Messages.get(62) }, rows);
    }

    public int getSize()
    {
        return model.getRowCount();
    }

    public Object getElementAt(int index)
    {
        return model.getValueAt(index, 0);
    }

    void addItem(String name)
    {
        model.addRow(new String[] { name });
        fireContentsChanged(this, 0, getSize());
    }

    void removeItems(int[] indices)
    {
        model.removeSelected(indices);
        fireContentsChanged(this, 0, getSize());
    }

    /** All rows, the removed ones too, or null for none. */
    SortRow[] getItems()
    {
        return (SortRow[])model.rows.toArray();
    }

    /** The rows added since the film was read, or null for none. */
    SortRow[] getAddedItems()
    {
        return model.getRowsWithState(1);
    }

    private final PartTableModel model;
}
