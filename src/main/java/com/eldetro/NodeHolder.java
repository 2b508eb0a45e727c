/*
 * Final holder for a single array of Condition objects, null until set.
 */
package com.eldetro;

public final class NodeHolder
{
	protected Condition[] conditions = null;
}
