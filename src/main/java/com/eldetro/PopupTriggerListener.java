package com.eldetro;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
  *  The PopupTriggerListener class listens for mouse events
  *  in the PhotoView on the platform-specific command 
  *  that triggers a context menu.
  *
  *  @see  PhotoView
  */
class PopupTriggerListener extends MouseAdapter {

	/** Reference to the enclosing PhotoView container.  */
	final PhotoView owner;

	/**
	  *  The PopupTriggerListener constructor stores a reference
	  *  to the master PhotoView.
	  *
	  *  @param  parent  reference to the PhotoView
	  */
	PopupTriggerListener(PhotoView parent) { owner = parent; }

	/**
	  *  Mouse press handler checks for the command used to
	  *  trigger context menu popups.
	  *
	  *  @param  event  mouse event info
	  */
	public void mousePressed(MouseEvent event) {
		showPopup(event);
	}

	/**
	  *  Mouse release handler checks for the command used to
	  *  trigger context menu popups.
	  *
	  *  @param  event  mouse event info
	  */
	public void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	  *  If the event was a popup trigger, pack and show the popup
	  *  menu at the event location.
	  *
	  *  @param  event  mouse event info
	  */
	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			PhotoView.getPopupMenu(owner).pack();
			PhotoView.getPopupMenu(owner).show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
