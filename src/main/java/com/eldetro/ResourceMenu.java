package com.eldetro;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
  *  Defines a generic JPopupMenu built from a resource bundle.
  */
public class ResourceMenu extends JPopupMenu {

	/** Mouse adapter listening for popup triggers.  */
	private MouseAdapter popupListener;

	/** List of menu items indexed by their creation values.  */
	private ArrayList menuItems;

	/**
	  *  Create a new JPopupMenu using the resource bundle associated 
	  *  with the specified base name to load menu items.
	  *
	  *  @param  resourceBundleName  base name of the menu resource bundle
	  */
	public ResourceMenu(String resourceBundleName) {
		super(resourceBundleName);

		// Open a resource bundle to read in the menu data.  Begin
		// by constructing an iterator to handle the local entries
		// in the menu bundle.
		PropertyResourceBundle resourceBundle = null;
		int cFlg = BundleChars.compatFlag;
		menuItems = new ArrayList();
		try {
			resourceBundle = (PropertyResourceBundle)ResourceBundle.getBundle(resourceBundleName, Locale.getDefault());
		} catch (MissingResourceException e) {
			resourceBundle = (PropertyResourceBundle)ResourceBundle.getBundle(resourceBundleName, Locale.US);
		}
		Enumeration iter = resourceBundle.getKeys();

		// Menus can be nested to create the submenu tree structure.
		// An 'm' tag opens a submenu and an 'e' tag closes the
		// current menu tree level.
		ArrayList parents = new ArrayList();
		int depth = 0;
		int j = 1;
		JMenuItem mI = null;
		ButtonGroup bG = null;
		boolean flag = false;

		// Load each tag stored in the resource bundle file using the 
		// numbered key sequence, one tag for each key in the bundle.
		JComponent component = this;
		parents.add(component);
		String value;
		while(true) {
			if (iter.hasMoreElements()) {
				iter.nextElement();
			} else {
				break;
			}
			// Retrieve the next tag. Display characters after position-zero 
			// are the actual textual contents of the menu tag.  The type char 
			// is any one of the supported tag flags.
			value = resourceBundle.getString(String.valueOf(j));
			char type = value.charAt(0);
			String content = value.substring(1);

			// Add submenus while properly managing the menu tree structure
			// by using the parents list.
			if (type == 'm') {
				JMenu jMenu = new JMenu(content);
				((JComponent)parents.get(depth)).add(jMenu);
				parents.add(jMenu);
				depth++;
				flag = false;
				component = jMenu;
			}

			// Add mnemonic values for either the current top menu or 
			// the associated menu item.
			if (type == '_') {
				if (!flag) ((JMenu)component).setMnemonic(content.charAt(0));
				else ((JMenuItem)mI).setMnemonic(content.charAt(0));
			}

			// Add keyboard accelerator strings for the last menu item.
			if (type == 'a') {
				KeyStroke accelerator = KeyStroke.getKeyStroke(content);
				((JMenuItem)mI).setAccelerator(accelerator);
			}

			if (type == 'e') {
				parents.remove(depth);
				--depth;
				component = (JComponent)parents.get(depth);
			}

			// Insert new menu items into their associated menus and save them
			// in the ArrayList to facilitate retrieval via the get methods.
			if (type == 'i') {
				JMenuItem jMenuItem = new JMenuItem(content);
				component.add(jMenuItem);
				menuItems.add(jMenuItem);
				flag = true;
				mI = jMenuItem;
			}
			if (type == 't') {
				JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(content, true);
				component.add(jCheckBoxMenuItem);
				menuItems.add(jCheckBoxMenuItem);
				flag = true;
				mI = jCheckBoxMenuItem;
			}
			if (type == 'f') {
				JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(content, false);
				component.add(jCheckBoxMenuItem);
				menuItems.add(jCheckBoxMenuItem);
				flag = true;
				mI = jCheckBoxMenuItem;
			}

			// Create a ButtonGroup and add subsequent radio buttons to it.
			if (type == 'b') {
				bG = new ButtonGroup();
			}
			if (type == 'y') {
				JRadioButtonMenuItem jRadioButtonMenuItem = new JRadioButtonMenuItem(content, true);
				bG.add(jRadioButtonMenuItem);
				component.add(jRadioButtonMenuItem);
				menuItems.add(jRadioButtonMenuItem);
				flag = true;
				mI = jRadioButtonMenuItem;
			}
			if (type == 'n') {
				JRadioButtonMenuItem jRadioButtonMenuItem = new JRadioButtonMenuItem(content, false);
				bG.add(jRadioButtonMenuItem);
				component.add(jRadioButtonMenuItem);
				menuItems.add(jRadioButtonMenuItem);
				flag = true;
				mI = jRadioButtonMenuItem;
			}

			// Add a menu separator (horizontal line) to the current menu.
			if (type == 's') {
				if (depth != 0) {
					((JMenu)component).addSeparator();
				} else {
					((JPopupMenu)component).addSeparator();
					if (cFlg != 0) ((JMenu)component).addSeparator();
				}
			}
			j++;
		}

		// Create a listener to handle popup triggers created on this
		// menu.  This makes the menu a context menu.
		popupListener = new MenuTriggerListener(this);
		addMouseListener (popupListener); 
	}

	/**
	  *  Menu items are indexed by their creation order.  Use this
	  *  method to get a reference to a menu item possessing the indexed
	  *  position value.
	  *
	  *  @param  position  position of item on the menu, zero-based
	  *  @return           reference to the JMenuItem
	  */
	public final JMenuItem getMenuItem(int position) {
		return (JMenuItem)menuItems.get(position);
	}

	/**
	  *  Retrieves this menu's trigger listener.
	  *
	  *  @return  reference to the popup trigger listener
	  */
	public MouseAdapter getPopupListener() { return popupListener; }

	/**
	  *  This method adjusts the Action associated with a given menu item.
	  *  The previously assigned text, mnemonic and keystroke values are
	  *  kept and applied again after the new Action is set.
	  *
	  *  @param  position  position of item on the menu, zero-based
	  *  @param  action    reference to the new Action instance
	  */
	public final void setItemAction(int position, AbstractAction action) {
		JMenuItem mI = (JMenuItem)menuItems.get(position);
		String oldText = mI.getText();
		int oldMnemonic = mI.getMnemonic();
		KeyStroke oldKeyStroke = mI.getAccelerator();
		mI.setAction(action);
		mI.setText(oldText);
		mI.setMnemonic(oldMnemonic);
		mI.setAccelerator(oldKeyStroke);
	}
}
