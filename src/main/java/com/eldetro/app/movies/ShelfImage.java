package com.eldetro.app.movies;

import javax.swing.Icon;

import com.eldetro.IntValue;
import com.eldetro.ScaledImage;

/**
 * The picture of a film of the shelf, read and scaled in the background,
 * then shown with the film's details on the event thread.
 */
final class ShelfImage implements Runnable
{
    ShelfImage(FilmDraft source)
    {
        this.source = source;
        Filmshelf shelf = FilmDraft.getShelf(source);
        try
        {
            String name = shelf.database.getPicture(new IntValue(source.getKey()));
            if (name != null)
            {
                icon = new ScaledImage(shelf.basePath + shelf.imageFolder + name, 110, 146, true).scaledIcon();
            }
        }
        catch (Exception e)
        {
            // a film whose picture cannot be read is shown without it
        }
    }

    public void run()
    {
        if (source.isLoaded())
        {
            Filmshelf.getActiveShelf(FilmDraft.getShelf(source)).showDetails(source, icon);
        }
    }

    private Icon icon;
    final FilmDraft source;
}
