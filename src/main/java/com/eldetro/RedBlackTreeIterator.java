package com.eldetro;

/**
 * In-order iterator over the nodes of a RedBlackTree.
 */
class RedBlackTreeIterator implements ElementCursor {

    private TreeNode node;
    private boolean first;
    final RedBlackTree tree;

    public RedBlackTreeIterator(RedBlackTree aTree) {
        tree = aTree;
        first = true;
        // reset() also sets first, so a new iterator and a reset one behave alike.
        this.reset();
    }
    /**
     * Returns the in-order successor of the given node, or null if there is none.
     *
     * @param aTree TreeNode
     * @return TreeNode
     */
    private TreeNode successor(TreeNode aTree) {
        TreeNode y;
        if (aTree.right != null) {
            /* Se il nodo a destra c'è, il suo successore sarà il minimo del sottoalbero di destra,
             * che troverà seguendo i sottoalberi di sinistra iniziando da destra.
             */
            y = aTree.right;
            while (y.left != null) {
                y = y.left;
            }
            return y;
        } else {
            /* Se il nodo a destra non c'è, allora bisognerà andare a cercare nei genitori.
             * Siamo arrivati al massimo del sottoalbero destro, si va su finchè si arriva a un nodo
             * genitore di cui questo sia il figlio sinistro
             */
            TreeNode aF = aTree.parent;
            TreeNode curr = aTree;

            while ( (aF != null) && (curr == aF.right)) {
                /* Il nodo che mi interessa è il parent, quando sono arrivato a avere la radice come nodo corrente senza che mi
                 * abbiano dato la chiave, vuol dire che si tratta dell'ultimo elemento del sottoalbero e che quindi
                 * il mio nodo sarà null
                 */
                curr = aF;
                aF = curr.parent;
            }
            return aF;
        }
    } // successor
    /**
     * Positions the cursor on the leftmost node, the smallest key; on an empty tree node stays
     * null and hasNext() returns false.
     */
    public void reset() {
        TreeNode aTree = RedBlackTree.getRoot(tree);
        boolean finished = aTree == null;
        while (!finished) {
            if (aTree.left != null) {
                aTree = aTree.left;
            } else {
                finished = true;
            }
        }
        this.node = aTree;
        this.first = true;
    }

    /**
     * hasNext() moves the cursor and next() does not. The first call after reset keeps the
     * leftmost node, and each later call steps to the successor, so call it exactly once before
     * each next(); a second call skips a node.
     */
    public boolean hasNext() {
        if (this.node != null) {
            if (this.first) {
                this.first = false;
                return true;
            } else {
                this.node = successor(this.node);
            }
        }
        return this.node != null;
    }

    /**
     * After hasNext() has returned false, node is null and this throws NullPointerException.
     */
    public Object next() {
        return this.node.key;
    }

    public Object current() {
        return null;
    }

}
