package com.eldetro;

import com.eldetro.app.movies.Filmshelf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/**
  *  Component intended to be added to some container to display
  *  page-by-page previews of a given Book instance.
  *
  *  @see com.eldetro.PrintPreviewDialog
  */
class PagePreviewPanel extends JPanel {

	/**
	  *  Current page index within the book.  Initial value is
	  *  zero, changes with <code>turnPage()</code>.
	  */
	private int pageIndex;

	/**
	  *  Book to be previewed.
	  */
	private Book book;

	/** Reference to the enclosing container.  */
	final PrintPreviewDialog owner;

	/**
	  *  Constructor uses default values to initialize instance variables.
	  */
	public PagePreviewPanel(PrintPreviewDialog dlg, Book bk) {
		super();
		owner = dlg;
		book = bk;
		double ppiX = 1.0, ppiY = 1.0;
		int pW = (int) (PrintPreviewDialog.getPageFormat(dlg).getWidth() / ppiX);
		int pH = (int) (PrintPreviewDialog.getPageFormat(dlg).getHeight() / ppiY);
		this.setPreferredSize(new Dimension(pW, pH));
		pageIndex = 0;
		if (PrintPreviewDialog.flag) {
			Filmshelf.debugChecked++;
		}
	}

	/**
	  *  Called by the owner parent to turn pages back or forward.
	  *
	  *  @param  dir  the number of pages to turn.
	  */
	public void turnPage(int dir) {
		if (pageIndex + dir >= 0 && pageIndex + dir < book.getNumberOfPages()) {
			pageIndex += dir;
			owner.updateButtons(pageIndex, book.getNumberOfPages());
			this.repaint();
		}
	}

	/**
	  *  Overridden JComponent paint method invoked during repaint events.
	  *  Code here is used to paint the current preview in the visible
	  *  panel area.
	  *
	  *  @param  g  Graphics object for painting in the target component
	  */
	public void paintComponent(Graphics g) {
		super.paintComponent (g);
		Graphics2D g2 = (Graphics2D) g;

		// Get the current page and page format.
		PageFormat pageFormat = book.getPageFormat(pageIndex);
		double pW = pageFormat.getWidth(), pH = pageFormat.getHeight();
		double sW = getWidth() - 1, sH = getHeight() - 1;

		// Resize the page for display. 
		double scale;
		double tX = 0, tY = 0;
		if (pW / pH < sW / sH) {
			// Height is scarce. Inset on left and right.
			scale = sH / pH;
			tX = 0.5 * (sW - scale * pW);
			if (PrintPreviewDialog.flag) {
				// Alternate layout. Inset top and bottom.
				scale = sW / pW;
				tX = 0.0;
				tY = 0.5 * (sH - scale * pH);
			}
		} else {
			// Width is scarce. Inset on top and bottom.
			scale = sW / pW;
			tY = 0.5 * (sH - scale * pH);
		}

		// Start the page rendering at the calculated translation coordinates.
		g2.translate((float)tX, (float)tY);
		g2.scale((float)scale, (float)scale);

		// Draw a frame that represents the paper area.
		Rectangle2D.Double page = new Rectangle2D.Double(0, 0, pW, pH);
		g2.setPaint(Color.white);
		g2.fill(page);
		g2.setPaint(Color.black);
		g2.draw(page);

		// Draw the printout in the frame.  Handle any printing exceptions
		// by drawing a cross within the frame.
		Printable printable = book.getPrintable(pageIndex);
		try {
			printable.print(g2, pageFormat, pageIndex);
		} catch (PrinterException e) {
			g2.draw(new Line2D.Double(0, 0, pW, pH));
			g2.draw(new Line2D.Double(0, pH, pW, 0));
		}
	}
}
