package com.eldetro.app.movies;

/**
 * Whether one of the film's lists has changed since it was read.
 */
final class ChangeState
{
    boolean changed = false;
}
