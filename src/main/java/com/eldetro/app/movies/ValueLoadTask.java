/*
 * Background task that loads its draft and returns a ShelfImage built from it.
 */
package com.eldetro.app.movies;

final class ValueLoadTask extends BackgroundTask
{
    ValueLoadTask(FilmDraft source)
    {
        this.source = source;
    }


    public Object compute()
    {
        // The draft is loaded before ShelfImage reads it.
        source.load();
        return new ShelfImage(source);
    }

    final FilmDraft source;
}
