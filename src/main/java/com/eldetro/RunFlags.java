/*
 * Holds one shared, mutable level value, zero until some code sets it.
 */
package com.eldetro;

public final class RunFlags {
	public static int level = 0;
}
