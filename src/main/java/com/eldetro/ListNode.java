package com.eldetro;

/**
  *  Node of an ObjectList: holds one data Object and the
  *  reference to the next node.
  */
class ListNode {
	Object value;
	ListNode next;
	final ObjectList owner;
	ListNode(ObjectList list, Object v) { owner = list; value = v; next = null; }
}
