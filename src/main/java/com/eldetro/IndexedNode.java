package com.eldetro;

/**
  *  Subclass of TreeNode that keeps an overflow list for values
  *  added to the node.
  *
  *  @see TreeNode
  */
class IndexedNode extends TreeNode {

	/**
	  *  Perform the superclass constructor and store the enclosing tree.
	  *
	  *  @param  parentTree  reference to the enclosing tree
	  *  @param  flag        flag for this node
	  *  @param  key         reference to the key value
	  */
	IndexedNode(RedBlackTree parentTree, byte flag, Comparable key) {
		super(parentTree, flag, key);
		overflow = null;
	}

	/**
	  *  Add a new value to the node's overflow list, creating the
	  *  list on first use.
	  *
	  *  @param  value  reference to the value
	  */
	public void addValue(Comparable value) {
		if (overflow == null) {
			overflow = new FifoQueue();
		}
		overflow.add(value);
	}

	/**
	  *  Sequential backup queue created for added values.
	  */
	FifoQueue overflow;
}
