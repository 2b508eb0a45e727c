/*
 * Declares a final class with no members, so it carries no state and no behavior.
 */
package com.eldetro;

public final class EmptyHolder {
}
