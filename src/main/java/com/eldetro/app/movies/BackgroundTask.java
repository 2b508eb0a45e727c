package com.eldetro.app.movies;

/**
 * Computes a value on a thread of its own, then finishes on the event thread.
 * A value that is itself a Runnable is run there when it is ready.
 */
abstract class BackgroundTask
{
    private Object value;
    private ThreadHolder threadHolder;

    BackgroundTask()
    {
        Runnable finisher = new ComponentRunnable(this);
        Thread thread = new Thread(new ReleaseAndNotifyTask(this, finisher));
        threadHolder = new ThreadHolder(thread);
    }

    /** Computes the value, off the event thread. */
    public abstract Object compute();

    /** Runs on the event thread once the value is computed. */
    public void finish()
    {
        Object result = getValue();
        if (result instanceof Runnable)
        {
            ((Runnable)result).run();
        }
    }

    public void start()
    {
        Thread thread = threadHolder.getThread();
        if (thread != null)
        {
            thread.start();
        }
    }

    protected synchronized Object getValue()
    {
        return value;
    }

    static void setResult(BackgroundTask task, Object result)
    {
        synchronized (task)
        {
            task.value = result;
        }
    }

    static ThreadHolder getThreadHolder(BackgroundTask task)
    {
        return task.threadHolder;
    }
}
