package com.eldetro;

/**
 * A column of an index: its name and its position in the table.
 */
public final class Binding {

	protected String name;
	protected int index;

	public Binding(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
