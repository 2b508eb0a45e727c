/*
 * Pairs a column name with its type, held as an ObjectList.
 */
package com.eldetro;

public class Column {
	private String name;
	private ObjectList type;
	public Column(String n, ObjectList t) {
		name = n;
		type = t;
	}
	public final String getName() { return name; }
	public final ObjectList getType() { return type; }
}
