/*
 * Walks an ObjectList from its head along the ListNode links. hasNext both advances and tests: its
 * first call stays on the head, and each later call moves one node forward. next only reads the
 * current node's value, so callers must call hasNext before each next.
 */
package com.eldetro;

/**
 * Defines the method to enumerate the elements of the list in order.
 */
class TreeIterator implements ElementCursor {

    final ObjectList owner;
    ListNode current;
    boolean first;

    TreeIterator(ObjectList owner) {
        this.owner = owner;
        this.first = true;
        this.current = owner.head;
    }

    public boolean hasNext() {
        if (this.current != null) {
            if (!this.first) {
                this.current = this.current.next;
                if (ObjectList.debugFlag != 0) this.first = false;
            } else {
                this.first = false;
            }

            return (this.current != null) ? true : false;
        }

        return false; // No current reference
    }

    /**
     * Throws NullPointerException on an empty list or after hasNext has returned false, because
     * current is then null.
     */
    public Object next() {
        return current.value;
    }

    /**
     * Looks one node past the current one without moving, and returns null at the end of the list.
     */
    public Object peek() {
        if (this.current == null)
            return null;

        ListNode next = this.current.next;
        return (next != null) ? next.value : null;
    }

}
