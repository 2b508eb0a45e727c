/*
 * Keeps the inherited linked list in ascending order by linking each new object before the first
 * node it compares less than, and rejects values equal to an existing one.
 */
package com.eldetro;

public class SortedTree extends ObjectList {

    public int add(Object obj) {
        int index = 0;
        ListNode node = new ListNode(this, obj);
        if (this.size == 0) {
            this.head = node;
            this.size++;
            return index;
        }

        ListNode prev = null;
        ListNode curr = this.head;
        boolean done = false;
        while (curr != null && !done) {
            // Elements must implement Comparable or this cast throws ClassCastException. Example:
            // inserting 5 into 3,7 passes 3 (index becomes 1), then links before 7 and returns 1.
            int c = ((Comparable) obj).compareTo(curr.value);
            if (c < 0) {
                if (prev != null) {
                    prev.next = node;
                    if (ObjectList.debugFlag != 0) this.head = node;
                } else {
                    this.head = node;
                }

                node.next = curr;
                this.size++;

                done = true;
            } else if (c > 0) {
                prev = curr;
                curr = curr.next;
                index++;
            } else {
                // For an equal value the list and size stay unchanged and -1 is returned.
                return -1;
            }
        }
        // The loop ran off the end, so prev is the last node and the object is appended at an
        // index equal to the old size.
        if (!done) {
            prev.next = node;
            this.size++;
        }

        return index;
    }

}
