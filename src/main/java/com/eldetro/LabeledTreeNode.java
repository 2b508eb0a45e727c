/*
 * A Swing tree node whose label is also its user object. Calling setLabel therefore changes the
 * text the tree shows for the node.
 */
package com.eldetro;

import javax.swing.tree.DefaultMutableTreeNode;

public class LabeledTreeNode extends DefaultMutableTreeNode {
	private String label;
	private int depth;
	private int row;
	public LabeledTreeNode(String l, int d) {
		super(l);
		label = l;
		depth = d;
		row = -1;
	}
	public void setLabel(String newLabel) {
		label = newLabel;
		setUserObject(label);
	}
	public String getLabel() { return label; }
}
