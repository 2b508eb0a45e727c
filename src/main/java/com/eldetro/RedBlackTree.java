package com.eldetro;

/**
 *  an implementation of a Red-Black tree. Node colours: 0 is black, 1 is red.
 */
public class RedBlackTree {
    private boolean allowDuplicates;
    private int count = 0;
    private TreeNode root = null;
    private TreeNode currentNode;
    private TreeNode parent;
    
    public RedBlackTree(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }
    /**
     *  Method to insert a new node into the tree. Handling of duplicate keys is
     *  governed by the way the object is created.
     * 
     * @param key  new key to insert (must be comparable)
     * @return new tree node, or the existing node holding an equal key
     */
    public TreeNode insert(Comparable key){
        TreeNode newNode;
        if(root == null) {
            if(!allowDuplicates)
                root = newNode = new TreeNode(this, (byte) 0, key);
            else
                root = newNode = new IndexedNode(this, (byte) 0, key);
            count++;
            return newNode;
        } else 
            if(!allowDuplicates)
                newNode = new TreeNode(this, (byte) 1, key);
            else
                newNode = new IndexedNode(this, (byte) 1, key);
        
        currentNode = root;
        int compareValue = -1;
        boolean noLeaf = true;
        
        while(noLeaf) {
            if(currentNode == null)
                noLeaf = false;
            else {
                compareValue = key.compareTo(currentNode.key);
                if(compareValue > 0) {
                    parent = currentNode;
                    currentNode = currentNode.right;
                    noLeaf = (currentNode != null);
                    continue;
                }
                if(compareValue < 0) {
                    parent = currentNode;
                    currentNode = currentNode.left;
                    noLeaf = (currentNode != null);
                    continue;
                }
                if(allowDuplicates) {
                    ((IndexedNode)currentNode).addValue(key);
                    count++;
                }
                return currentNode;
            }
        }
        currentNode = newNode;
        currentNode.parent = parent;
        if(compareValue > 0)
            parent.right = currentNode;
        else
            parent.left = currentNode;
        boolean red = true;
        while(red) {
            if(currentNode == root || currentNode.parent.color != 1) {
                root.color = 0;
                count++;
                return newNode;
            }
            // Mirror image code.
            if(currentNode.parent == currentNode.parent.parent.left) {
                TreeNode uncle = currentNode.parent.parent.right;
                if(uncle != null && uncle.color == 1){
                    currentNode.parent.color = 0;
                    uncle.color = 0;
                    currentNode.parent.parent.color = 1;
                    currentNode = currentNode.parent.parent; // New current
                } else {
                    if(currentNode == currentNode.parent.right) {
                        currentNode = currentNode.parent;
                        rotateLeft(currentNode);
                    }
                    currentNode.parent.color = 0;
                    currentNode.parent.parent.color = 1;
                    rotateRight(currentNode.parent.parent);
                }
            } else {
                TreeNode uncle = currentNode.parent.parent.left;
                if(uncle != null && uncle.color == 1) {
                    currentNode.parent.color = 0;
                    uncle.color = 0;
                    currentNode.parent.parent.color = 1;
                    currentNode = currentNode.parent.parent; // New current
                } else {
                    if(currentNode == currentNode.parent.left) {
                        currentNode = currentNode.parent;
                        rotateRight(currentNode);                        
                    }
                    currentNode.parent.color = 0;
                    currentNode.parent.parent.color = 1;
                    rotateLeft(currentNode.parent.parent);
                }
            }
        }
        return null;
    }
    /*
     * Rotate tree to the left, a standard binary tree operation left portion of
     * tree comprises all entries below the current node with smaller keys. Right
     * portion of tree comprises all nodes below the current node with higher key.
     */
    private void rotateLeft(TreeNode current){
        // New current nodes right child
        TreeNode newRoot = current.right; 
        current.right = newRoot.left;
        if(newRoot.left != null)
            newRoot.left.parent = current;
        newRoot.parent = current.parent;
        if(current.parent == null) {
            root = newRoot;
        } else {                
            if(current == current.parent.left)
                current.parent.left = newRoot;
            else
                current.parent.right = newRoot;
        }
        newRoot.left = current;                    
        current.parent = newRoot;
    }
    /*
     * Rotate tree to the right, a standard binary tree operation.
     */
    private void rotateRight(TreeNode current){
        // New current nodes left child
        TreeNode newRoot = current.left;
        current.left = newRoot.right;
        if(newRoot.right != null)
            newRoot.right.parent = current;
        newRoot.parent = current.parent;
        if(current.parent == null)
            root = newRoot;
        else {               
            if(current == current.parent.right)
                current.parent.right = newRoot;                           
            else
                current.parent.left = newRoot;
        }
        newRoot.right = current;
        current.parent = newRoot;
    }
    /**
     *  Search the red-black tree for a specified key or pair instance.
     * 
     * @param key comparable (key or pair) to compare with.
     * @return key (or pair) for successful search or null
     */
    public Comparable find(Object key){
        if(key == null)
            return null;
        Comparable comparable;
        currentNode = root;
        int compareValue = -1;
        while(currentNode != null ) {
            if(currentNode.key == null)
                return null;
            compareValue = currentNode.key.compareTo(key);
            if(compareValue == 0) {
                comparable = currentNode.key; 
                return comparable;
            }
            if(compareValue < 0)
                currentNode = currentNode.right;
            else               
                currentNode = currentNode.left;
        }
        return null;
    }
    /**
     *  Method to return the total current count of nodes in the tree.
     * 
     * @return the total current count of nodes in the tree
     */
    final public int count(){
        return count;
    }
    final public ElementCursor iterator(){
        return new RedBlackTreeIterator(this);
    }
    static TreeNode getRoot(RedBlackTree tree){
        return tree.root;
    }
}
