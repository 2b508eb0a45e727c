package com.eldetro.app.movies;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the film's links, selected the way a list is.
 */
class LinkList extends JTable
{
    LinkList(TableModel model)
    {
        super(model);
    }

    public boolean isSelectionEmpty()
    {
        return getSelectionModel().isSelectionEmpty();
    }

    public int[] getSelectedIndices()
    {
        return getSelectedRows();
    }
}
