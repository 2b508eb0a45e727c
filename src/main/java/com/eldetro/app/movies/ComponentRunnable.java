/*
 * Runnable that calls finish on its owning background task when it runs.
 */
package com.eldetro.app.movies;

final class ComponentRunnable
    implements Runnable
{
    ComponentRunnable(BackgroundTask owner)
    {
        this.owner = owner;
    }


    public void run()
    {
        owner.finish();
    }

    final BackgroundTask owner;
}
