package com.eldetro;

import com.eldetro.app.movies.Messages;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
  *  Mouse listener to handle click events for both primary and secondary
  *  links in the OwnerPanel class.  Each click builds the link string
  *  and passes it to <code>OwnerPanel.openLink()</code>.
  *
  *  @see  com.eldetro.OwnerPanel#openLink
  */
class LinkMouseListener extends MouseAdapter {

	/** Reference to the OwnerPanel containing the click target.  */
	final OwnerPanel owner;

	/**
	  *  The LinkMouseListener constructor stores a reference to the
	  *  OwnerPanel containing the interactive components.
	  *
	  *  @param  panel  reference to the OwnerPanel
	  */
	LinkMouseListener(OwnerPanel panel) { owner = panel; }

	/**
	  *  Mouse origin cursor change for mouse entering the target region.
	  *
	  *  @param  event  mouse event info
	  */
	public void mouseEntered(MouseEvent event) {
		OwnerPanel.getPanel(owner).setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	  *  Mouse origin cursor change for mouse exiting the target region.
	  *
	  *  @param  event  mouse event info
	  */
	public void mouseExited(MouseEvent event) {
		OwnerPanel.getPanel(owner).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	  *  Mouse click event creates and opens the link for the clicked
	  *  component.  Error conditions are handled with an error dialog.
	  *
	  *  @param  event  mouse event info
	  */
	public void mouseClicked(MouseEvent event) {
		try {
			String urlString = null;
			if (event.getSource() == OwnerPanel.getLinkComponent(owner)) {
				urlString = new StringBuffer(LinkMouseListener.linkPrefix).append(OwnerPanel.getPrimaryTarget(owner)).toString();
			} else {
				urlString = new StringBuffer(LinkMouseListener.linkPrefix).append(OwnerPanel.getSecondaryTarget(owner)).toString();
			}
			OwnerPanel.openLink(urlString);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(OwnerPanel.getParentFrame(owner), e.toString(), Messages.get(5), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Prefix placed before each link target.  */
	private static String linkPrefix;

	// Restore the masked prefix characters.
	static {
		char[] chars = "C\u0018D\nr\u0004C".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
				case 0: k = 43; break;
				case 1: k = 108; break;
				case 2: k = 48; break;
				case 3: k = 122; break;
				default: k = 72; break;
			}
			chars[i] = (char)(chars[i] ^ k);
		}
		linkPrefix = new String(chars).intern();
	}
}
