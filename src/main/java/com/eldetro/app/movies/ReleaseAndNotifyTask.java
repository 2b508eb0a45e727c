/*
 * Runnable that runs a background task's compute and stores the result. It then releases the
 * task's thread and queues the given runnable on the Swing event thread.
 */
package com.eldetro.app.movies;

import javax.swing.SwingUtilities;

final class ReleaseAndNotifyTask
    implements Runnable
{
    ReleaseAndNotifyTask(BackgroundTask owner, Runnable runnable)
    {
        this.owner = owner;
        this.runnable = runnable;
    }


    public void run()
    {
        // The finally block clears the thread and posts the runnable even when compute throws, and
        // in that case no result is stored.
        try
        {
            BackgroundTask.setResult(owner, owner.compute());
        }
        finally
        {
            BackgroundTask.getThreadHolder(owner).clearThread();
            SwingUtilities.invokeLater(runnable);
        }
    }

    final BackgroundTask owner;
    private final Runnable runnable;
}
