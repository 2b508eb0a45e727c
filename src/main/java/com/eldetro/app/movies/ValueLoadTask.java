package com.eldetro.app.movies;

final class ValueLoadTask extends BackgroundTask
{
    ValueLoadTask(FilmDraft source)
    {
        this.source = source;
    }


    public Object compute()
    {
        source.load();
        ShelfImage image = new ShelfImage(source);
        return image;
    }

    final FilmDraft source;
}
