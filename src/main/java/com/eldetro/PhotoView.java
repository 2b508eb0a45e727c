package com.eldetro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
  *  Panel showing a picture scaled to 360 x 480 above a field with the
  *  path of its file.  A picture comes from the file chooser of its popup
  *  menu or is dropped on it as a file, a URL or an image; the menu also
  *  clears it.  The field turns red when its path no longer matches the
  *  picture shown.
  */
public class PhotoView extends JPanel {

	/** Window the file chooser opens over.  */
	private Component parentWindow;

	/** Label showing the scaled picture.  */
	private JLabel imageLabel;

	/** Field with the path of the picture's file.  */
	private JTextField sourceField;

	private JFileChooser fileChooser;
	private JPopupMenu popupMenu;

	/** File of the picture, null when it came from elsewhere.  */
	private File file;

	/** Picture read or dropped, null when only its file is known.  */
	private Image image;

	/** State of the source field, set by SourceChangeAction.  */
	private boolean pathChanged;
	private boolean loadPending;

	/**
	  *  @param  parent  window the file chooser opens over
	  */
	public PhotoView(Component parent) {
		super(new BorderLayout());
		parentWindow = parent;
		SourceChangeAction sourceAction = new SourceChangeAction(this);
		fileChooser = new JFileChooser();
		fileChooser.addActionListener(sourceAction);
		popupMenu = new JPopupMenu();
		JMenuItem item = new JMenuItem(new OpenImageAction(this));
		item.setText(MessageBundle.getMessage("open"));
		popupMenu.add(item);
		item = new JMenuItem(new ClearImageAction(this));
		item.setText(MessageBundle.getMessage("clear"));
		popupMenu.add(item);
		imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(JLabel.CENTER);
		imageLabel.setPreferredSize(new Dimension(360, 480));
		DropPanel dropPanel = new DropPanel(this);
		dropPanel.setLayout(new BorderLayout());
		dropPanel.add(imageLabel, BorderLayout.CENTER);
		dropPanel.addMouseListener(new PopupTriggerListener(this));
		add(dropPanel, BorderLayout.CENTER);
		sourceField = new JTextField();
		sourceField.addActionListener(sourceAction);
		add(sourceField, BorderLayout.SOUTH);
	}

	/**
	  *  Shows the state of the source field in its colour.
	  */
	static void refresh(PhotoView view) {
		view.sourceField.setForeground(view.pathChanged || view.loadPending
				? Color.red : UIManager.getColor("TextField.foreground"));
	}

	/**
	  *  Sets the picture's file and shows its path in the source field.
	  */
	static void setFile(PhotoView view, File file) {
		view.file = file;
		view.sourceField.setText(file == null ? "" : file.getPath());
	}

	static File getFile(PhotoView view) { return view.file; }

	static void setImage(PhotoView view, Image image) { view.image = image; }

	static Image getImage(PhotoView view) { return view.image; }

	static JLabel getImageLabel(PhotoView view) { return view.imageLabel; }

	static JTextField sourceField(PhotoView view) { return view.sourceField; }

	/**
	  *  Returns the text of the source field, null when it is empty.
	  */
	static String pathText(PhotoView view) {
		String text = view.sourceField.getText().trim();
		return text.length() == 0 ? null : text;
	}

	static void setPathChanged(PhotoView view, boolean changed) { view.pathChanged = changed; }

	static void setLoadPending(PhotoView view, boolean pending) { view.loadPending = pending; }

	static JFileChooser fileChooser(PhotoView view) { return view.fileChooser; }

	static Component parentWindow(PhotoView view) { return view.parentWindow; }

	static JPopupMenu getPopupMenu(PhotoView view) { return view.popupMenu; }
}
