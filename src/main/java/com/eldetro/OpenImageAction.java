/*
 * Swing action that lets the user pick a file for the owning PhotoView and shows it as a scaled
 * icon; a cancelled dialog changes nothing.
 */
package com.eldetro;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenImageAction extends AbstractAction
{
	final PhotoView owner;

	OpenImageAction(PhotoView owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (PhotoView.fileChooser(owner).showOpenDialog(PhotoView.parentWindow(owner)) == JFileChooser.APPROVE_OPTION)
		{	PhotoView.setFile(owner, PhotoView.fileChooser(owner).getSelectedFile());
			// The stored image is reset to null, and only the label icon is rebuilt from the new
			// file's path.
			PhotoView.setImage(owner, (Image)null);
			PhotoView.getImageLabel(owner).setIcon(new ScaledImage(PhotoView.getFile(owner).getPath(),
					360, 480, true).scaledIcon());
		}
	}
}
