package com.eldetro.app.movies;

/**
 * Reads the films of a shelf that pass its filter in the background and
 * shows them in the active shelf view when they are read.
 */
final class ShelfItemLoader extends BackgroundTask
{
    ShelfItemLoader(ShelfItem item)
    {
        this.item = item;
    }

    void load()
    {
        // The load is registered as the shelf's current one before it starts, so finish can tell
        // whether a later load has replaced it since.
        Filmshelf.getActiveShelf(ShelfItem.getShelf(item)).loader = this;
        start();
    }

    public Object compute()
    {
        Filmshelf shelf = ShelfItem.getShelf(item);
        try
        {
            return shelf.database.getRecords(FilterPanel.getFilter(shelf.filterPanel));
        }
        catch (Exception e)
        {
            // The exception is returned as the result rather than thrown, so finish can report it.
            return e;
        }
    }

    public void finish()
    {
        Filmshelf shelf = ShelfItem.getShelf(item);
        Object result = getValue();
        if (result instanceof Exception)
        {
            // An error is reported even when a later load has overtaken this one.
            javax.swing.JOptionPane.showMessageDialog(shelf.frame, result.toString(), Messages.get(5), javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // the result of a load that a later one has overtaken is dropped
        if (Filmshelf.getActiveShelf(shelf).loader == this)
        {
            Filmshelf.getActiveShelf(shelf).setRecords((com.eldetro.ObjectList)result);
        }
    }

    final ShelfItem item;
}
