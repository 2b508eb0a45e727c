/*
 * Holds one Thread reference that callers read or clear under the holder's lock.
 */
package com.eldetro.app.movies;

class ThreadHolder {
    private Thread thread;

    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        thread = null;
    }
}
