/*
 * Node of a RedBlackTree with parent and child links, a Comparable key and a color byte.
 */
package com.eldetro;

class TreeNode {
	TreeNode left;
	TreeNode right;
	TreeNode parent;
	Comparable key;
	byte color;
	final RedBlackTree tree;

TreeNode(final RedBlackTree aTree, final byte c, final Comparable k) {
	super();
	tree = aTree;
	color = c;
	key = k;
	left = null;
	right = null;
	parent = null;
}
}
