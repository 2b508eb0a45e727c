/*
 * Swing action that empties the owning PhotoView: it drops the chosen file and the stored image,
 * then removes the label's icon.
 */
package com.eldetro;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class ClearImageAction extends AbstractAction
{
	final PhotoView owner;

	ClearImageAction(PhotoView owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		PhotoView.setFile(owner, (File) null);
		PhotoView.setImage(owner, (Image) null);
		PhotoView.getImageLabel(owner).setIcon(null);
	}
}
