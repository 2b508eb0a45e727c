/*
 * Shelf entry holding an id passed to the base class, its Filmshelf and two labels that stay null
 * until setLabels; show constructs a ShelfItemView and reload a ShelfItemLoader, both on this
 * item.
 */
package com.eldetro.app.movies;

public class ShelfItem extends com.eldetro.ShelfItemBase
{

    public ShelfItem(Filmshelf filmshelf, int id)
    {
        super(id);
        shelf = filmshelf;
    }

    public void setLabels(String first, String second)
    {
        title = first;
        subtitle = second;
    }

    public void show()
    {
        new ShelfItemView(this);
    }

    public void reload()
    {
        new ShelfItemLoader(this).load();
    }

    /**
     * Package-level static readers for the private fields.
     */
    static String getSubtitle(ShelfItem item)
    {
        return item.subtitle;
    }

    static String getTitle(ShelfItem item)
    {
        return item.title;
    }

    static Filmshelf getShelf(ShelfItem item)
    {
        return item.shelf;
    }

    private String title;
    private String subtitle;
    final Filmshelf shelf;
}
