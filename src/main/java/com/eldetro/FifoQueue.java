package com.eldetro;

/**
  *  First in, first out queue of Comparable values, linked through Node.
  */
class FifoQueue {
	Node head = null;
	Node tail = null;
	int size = 0;

	/**
	  *  Add the value at the tail of the queue.
	  */
	void add(Comparable value) {
		Node node = new Node(this, value);
		if (head == null) head = node;
		else tail.next = node;
		tail = node;
		size++;
	}
}
