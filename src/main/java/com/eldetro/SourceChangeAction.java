/*
 * Recomputes the owning PhotoView's load-pending and path-changed flags when the source field
 * fires, and clears both flags for any other source. The view is refreshed afterwards in every
 * case.
 */
package com.eldetro;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SourceChangeAction extends AbstractAction
{
	final PhotoView owner;

	SourceChangeAction(PhotoView owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == PhotoView.sourceField(owner))
		{
			// A load is pending when there is path text but no file has been chosen.
			PhotoView.setLoadPending(owner, PhotoView.pathText(owner) != null
					&& PhotoView.getFile(owner) == null);
			// The path counts as changed when an image is held, or when a file exists whose path
			// differs from the text; null text counts as different.
			PhotoView.setPathChanged(owner, PhotoView.getImage(owner) != null
					|| (PhotoView.getFile(owner) != null
					&& (PhotoView.pathText(owner) == null
					|| !PhotoView.pathText(owner).equals(PhotoView.getFile(owner).getPath()))));
			if (RunFlags.level != 0)
			{
				PhotoView.setPathChanged(owner, false);
				PhotoView.setLoadPending(owner, false);
			}
		}
		else
		{
			PhotoView.setPathChanged(owner, false);
			PhotoView.setLoadPending(owner, false);
		}
		PhotoView.refresh(owner);
	}
}
