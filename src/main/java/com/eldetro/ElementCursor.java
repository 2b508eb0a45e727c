package com.eldetro;

/**
 * Sequential access to the elements of a list, a tree or a table.
 */
public interface ElementCursor {

	/** Moves to the next element, and tells whether there is one. */
	boolean hasNext();

	/** Returns the current element. */
	Object next();
}
