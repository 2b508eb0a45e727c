package com.eldetro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.GridLayout;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
  *  Dialog that names the owner of the program with two links, a primary
  *  and a secondary one, that open in the desktop's browser.  Its button
  *  closes it.
  *
  *  @see  com.eldetro.LinkMouseListener
  */
public class OwnerPanel extends JDialog {

	/** Panel holding the links and the button.  */
	private JPanel panel;

	/** Frame the dialog belongs to.  */
	private Frame parentFrame;

	/** Label showing the primary link.  */
	private JLabel linkComponent;

	/** Targets of the links, without their prefix.  */
	private String primaryTarget;
	private String secondaryTarget;

	/**
	  *  Builds the dialog; the caller shows it.
	  *
	  *  @param  parent     frame the dialog belongs to
	  *  @param  title      title of the dialog
	  *  @param  primary    target of the primary link
	  *  @param  secondary  target of the secondary link
	  */
	public OwnerPanel(Frame parent, String title, String primary, String secondary) {
		super(parent, title, true);
		parentFrame = parent;
		primaryTarget = primary;
		secondaryTarget = secondary;
		LinkMouseListener listener = new LinkMouseListener(this);
		linkComponent = new JLabel(primary);
		linkComponent.setForeground(Color.blue);
		linkComponent.addMouseListener(listener);
		JLabel secondaryComponent = new JLabel(secondary);
		secondaryComponent.setForeground(Color.blue);
		secondaryComponent.addMouseListener(listener);
		JPanel links = new JPanel(new GridLayout(2, 1, 5, 5));
		links.add(linkComponent);
		links.add(secondaryComponent);
		JButton button = new JButton(new ClickHandler(this));
		button.setText(UIManager.getString("OptionPane.okButtonText"));
		JPanel buttons = new JPanel();
		buttons.add(button);
		panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(links, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	  *  Opens a link in the desktop's browser.
	  *
	  *  @param  url  the link
	  *  @throws Exception  when the desktop or the link fails
	  */
	static void openLink(String url) throws Exception {
		Desktop.getDesktop().browse(new URI(url));
	}

	/** Runs the button: closes the dialog.  */
	static void click(OwnerPanel owner) { owner.dispose(); }

	static JPanel getPanel(OwnerPanel owner) { return owner.panel; }

	static Frame getParentFrame(OwnerPanel owner) { return owner.parentFrame; }

	static Component getLinkComponent(OwnerPanel owner) { return owner.linkComponent; }

	static String getPrimaryTarget(OwnerPanel owner) { return owner.primaryTarget; }

	static String getSecondaryTarget(OwnerPanel owner) { return owner.secondaryTarget; }
}
