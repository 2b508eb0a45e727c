package com.eldetro;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
  *  The MenuTriggerListener class listens for mouse events
  *  on a ResourceMenu for the platform-specific command 
  *  that triggers a context menu.
  */
class MenuTriggerListener extends MouseAdapter {

	/** Reference to the ResourceMenu.  */
	final ResourceMenu owner;

	/**
	  *  The MenuTriggerListener constructor stores a reference to 
	  *  the enclosing menu.
	  *
	  *  @param  parent  reference to the enclosing menu
	  */
	MenuTriggerListener(ResourceMenu parent) { owner = parent; }

	/**
	  *  Mouse press handler detects the command used to trigger 
	  *  context menu popups.
	  *
	  *  @param  event  mouse event info
	  */
	public void mousePressed(MouseEvent event) {
		showPopup(event);
	}

	/**
	  *  Mouse release handler detects the command used to trigger 
	  *  context menu popups.
	  *
	  *  @param  event  mouse event info
	  */
	public void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	  *  If the event was a popup trigger, pack and show the popup
	  *  menu with an appropriate invoker and location.
	  *
	  *  @param  event  mouse event info
	  */
	private void showPopup(MouseEvent event) {
		if (event.isPopupTrigger()) {
			owner.pack();
			owner.setInvoker(event.getComponent());
			owner.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
