package com.eldetro.app.movies;

/**
 * The licence of this copy of the program. There is no way to register it:
 * its code stays that of an unregistered copy.
 */
final class License
{
    final int code = 0;
}
