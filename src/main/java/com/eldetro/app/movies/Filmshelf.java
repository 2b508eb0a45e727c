package com.eldetro.app.movies;

/**
 * Filmshelf, a desktop catalogue of films.
 */
public class Filmshelf {

	/** Shared check flags, never set by the program. */
	public static int debugChecked = 0;
	public static int checkLevel = 0;
}
