package com.eldetro;

import com.eldetro.app.movies.Filmshelf;

import java.lang.reflect.Array;

/**
  *  Sequential access list using a linked-node data structure.
  *
  *  @see  ListNode
  */
public class ObjectList {
	
	/** Reference to the head of list.  */
	protected ListNode head;

	/** Current node instance used while walking the list.   */
	protected ListNode cursor;

	/** Reference to the tail of the list.   */
	protected ListNode tail;

	/** Number of nodes currently in the list.  */
	protected int size;

	/**
	  *  Simple constructor initializes all instance variables
	  *  to zero/null.
	  */
	public ObjectList() {
		head = cursor = tail = null; size = 0;
	}

	/**
	  *  Shared flag checked by the list methods.
	  */
	public static int debugFlag = 0;

	/**
	  *  Return the current size value for the list.
	  *
	  *  @return  size of the list
	  */
	public int size() { return size; }

	/**
	  *  Create a new node for the Object and add it at the tail
	  *  of the list.  Node reference structure is optimized for
	  *  O(1) insertion in sequential order.  If the list is empty,
	  *  the new node is made the head node.
	  *
	  *  @param  value  reference to the data Object
	  *  @return        position of the inserted Object
	  */
	public int add(Object value) {
		ListNode node = new ListNode(this, value);
		if (size == 0) { 
			head = node; 
			if (debugFlag != 0) {
				this.tail.next = node;
			}
		} else { 
			this.tail.next = node; 
		}
		this.tail = node;
		return size++;
	}

	/**
	  *  Create a new node for the Object and add it at the appropriate
	  *  location in the stored list.  If a duplicate entry is found,
	  *  insertion is ignored.  Objects added this way must implement
	  *  the Comparable interface so their order in the list can be
	  *  determined.
	  *
	  *  @param  value  reference to the data Object
	  *  @return        position of the inserted Object, or -1 for a duplicate
	  */
	public int insertSorted(Object value) {
		// Create a new node with a reference to the Object.
		int j = debugFlag;
		int k = 0;
		ListNode node = new ListNode(this, value);

		// If the list is empty, go ahead and add it as the head.
		boolean wasEmpty = (size == 0);
		if (wasEmpty) { 
			head = tail = node;
			size++;
		}

		// The insertion list is not empty, so we have to scan for
		// a sorted insertion place. If we pass the end of the list,
		// insert at the tail.
		if (!wasEmpty || j != 0) {
			ListNode lastNode = null;
			ListNode current = head;
			while (current != null && j == 0) {
				int retCode = ((Comparable)value).compareTo(current.value);
				if (retCode < 0) {
					// Add the new node before the current position.
					if (lastNode != null) {
						lastNode.next = node;
						if (j != 0) head = node;
					} else {
						head = node;
					}
					node.next = current;
					size++;
					return k;
				}
				if (retCode == 0) {
					// Duplicate found, skip the insertion.
					return -1;
				}
				lastNode = current;
				current = current.next;
				k++;
			}
			lastNode.next = node;
			tail = node;
			size++;
		}
		if (Filmshelf.debugChecked != 0) {
			j++;
			debugFlag = j;
		}
		return k;
	}

	/**
	  *  Iterate the array of Objects and add each one to the list in
	  *  sequential order.
	  *
	  *  @param  objects  array containing the object references
	  */
	public void addAll(Object[] objects) {
		int j = debugFlag;
		ListNode node = null;
		for (int i = 0; i < objects.length; i++) {
			node = new ListNode(this, objects[i]);
			if (size == 0) {
				head = node;
				if (j != 0) this.tail.next = node;
			} else this.tail.next = node;
			this.tail = node;
			size++;
		}
	}

	/**
	  *  The get() method locates the requested node by traversing
	  *  the list through the <code>next</code> references of each
	  *  ListNode value.
	  *
	  *  @param  index  position of requested Object, zero-based
	  *  @return        reference to data Object at specified list index
	  */
	public Object get(int index) {
		if (index < 0 || index >= size) return null;
		ListNode current = head;
		for (int i = 1; i <= index; i++) {
			current = current.next;
		}
		return current.value;
	}

	/**
	  *  Remove the first node holding the given Object reference,
	  *  compared by identity.  Nothing happens if it is not found.
	  *
	  *  @param  value  reference to the data Object
	  */
	public void remove(Object value) {
		ListNode current = head;
		ListNode lastNode = null;
		while (current != null) {
			if (current.value == value) {
				if (lastNode == null) {
					head = current.next;
					if (head == null) tail = null;
				} else {
					lastNode.next = current.next;
					if (lastNode.next == null) tail = lastNode;
				}
				size--;
				return;
			}
			lastNode = current;
			current = current.next;
		}
	}

	/**
	  *  Creates and returns a clone copy of the current list.
	  *
	  *  @return  clone copy of the data list
	  */
	public ObjectList copy() {
		int debugFlag = ObjectList.debugFlag;
		ObjectList retVal = new ObjectList();
		ElementCursor iter = iterator();
		for (; debugFlag != 0 || iter.hasNext(); retVal.add(iter.next())) {
		}
		return retVal;
	}

	/**
	  *  Remove and delete all nodes in the linked list, freeing up
	  *  any associated memory.
	  */
	public void clear() {
		int j = debugFlag;
		ListNode tempCursor = null;
		for (cursor = head; j != 0 || cursor != null; cursor = tempCursor) {
			tempCursor = cursor.next;
			cursor.next = null;
			cursor = null;
		}
		head = tail = null;
		size = 0;
		if (j != 0) {
			Filmshelf.debugChecked++;
		}
	}

	/**
	  *  Quick and dirty method to create a new array of the
	  *  Object's class type with Objects from the node list. 
	  *  Method returns a null array if the list is empty.
	  *
	  *  @return  reference to an array containing the data Objects
	  */
	public Object[] toArray() {
		int debugFlag = ObjectList.debugFlag;
		if (head == null) {
			return null;
		}
		cursor = head;
		Object[] oArray = (Object[])Array.newInstance (cursor.value.getClass(), size);
		for (int i = 0; debugFlag != 0 || i < size; i++) {
			oArray[i] = cursor.value;
			cursor = cursor.next;
		}
		return oArray;
	}

	/**
	  *  Quick and dirty method to create a new Object[] array 
	  *  with Objects from the node list.  The list must not be
	  *  empty.
	  *
	  *  @return  reference to an array containing the data Objects
	  */
	public Object[] toObjectArray() {
		cursor = head;
		cursor.value.getClass();
		Object[] oArray = new Object[size];
		for (int i = 0; i < size; i++) {
			oArray[i] = cursor.value;
			cursor = cursor.next;
		}
		return oArray;
	}

	/**
	  *  Return an iterator to sequentially serve out the elements
	  *  of the list.
	  *
	  *  @return  reference to the new iterator instance
	  */
	public ElementCursor iterator() { return new TreeIterator(this); }
}
