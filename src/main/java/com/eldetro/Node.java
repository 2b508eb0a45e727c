/*
 * Singly linked queue element holding a value, its successor and its owning queue.
 */
package com.eldetro;

class Node {
	Comparable value;
	Node next;
	final FifoQueue owner;
	public Node(FifoQueue q, Comparable v) { owner = q; value = v; next = null; }
}
