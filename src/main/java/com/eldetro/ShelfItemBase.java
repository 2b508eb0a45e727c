package com.eldetro;

/**
 * An item of a shelf: the key of the record it stands for, and whether the
 * task that loads it in the background has loaded it.
 */
public abstract class ShelfItemBase {

	protected final int key;
	private boolean loaded = false;

	public ShelfItemBase(int key) {
		this.key = key;
	}

	public final int getKey() {
		return key;
	}

	/** Called by that task when it loads the item's values. */
	public synchronized void load() {
		loaded = true;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}
}
