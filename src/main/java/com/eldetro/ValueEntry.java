package com.eldetro;

/**
  *  A ValueEntry object holds a single key-value pair.
  */
public final class ValueEntry {

	/**
	  *  Variable representing the key name.
	  */
	protected String name = null;

	/**
	  *  Variable representing the value.
	  */
	protected String type = null;

	/**
	  *  Index of the entry, -1 when unset.
	  */
	protected int length = -1;

	/**
	  *  Flag for the entry, set by default.
	  */
	protected boolean nullable = true;
}
