package com.eldetro.app.movies;

class ThreadHolder {
    private Thread t;

    ThreadHolder(Thread t) {
        this.t = t;
    }

    synchronized Thread getThread() {
        return t;
    }

    synchronized void clearThread() {
        t = null;
    }
}
