package com.eldetro;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu built from the numbered lines of a resource bundle; the first character
 * of each line tells what the rest of the line describes.
 */
public class ResourcePullDownMenu extends JMenu {
    /**
     * Items in the order the bundle creates them; this index is the id of getItem and
     * setItemAction. Menus and separators are not counted.
     */
    private ArrayList items = new ArrayList();

public ResourcePullDownMenu(String bundleName) {
	super(bundleName);
    PropertyResourceBundle rsb;
    try {
        // If no bundle is found for the default locale, the US one is tried; a second miss
        // propagates. The bundle must be a properties file for the cast to hold.
        rsb = (PropertyResourceBundle)ResourceBundle.getBundle(bundleName, Locale.getDefault());
    } catch (MissingResourceException e) {
    	rsb = (PropertyResourceBundle)ResourceBundle.getBundle(bundleName, Locale.US);
    }
    Enumeration enume = rsb.getKeys();
  	ArrayList menus = new ArrayList();
  	int menuLevel = 0;
  	JMenu currMenu = null;
    JMenuItem currMenuItem = null;
    ButtonGroup bg = null;
    boolean menuItem = false;
  	// The enumeration only counts the keys; lines are read by the keys "1", "2", ... in order. A
  	// gap in the numbering makes getString throw MissingResourceException.
  	for (int i = 1; enume.hasMoreElements(); i++, enume.nextElement()) {
	    String line = rsb.getString(String.valueOf(i));
	    // An empty line throws StringIndexOutOfBoundsException.
	    char code = line.charAt(0);
	    String key = line.substring(1);
	    // m: menuName, nuovo menu o sottomenu
	    if (code == 'm') {
	    	// The first 'm' renames this menu and becomes level 0; each later 'm' nests a submenu
	    	// in the current one.
	    	if (menus.size() == 0) {
	    		this.setText(key);
	    		menus.add(this);
	    		currMenu = this;
	    	} else {
	    		JMenu jm = new JMenu(key);
		    	((JMenu)menus.get(menuLevel)).add(jm);
		    	menus.add(jm);
		    	menuLevel++;
		    	currMenu = jm;
	    	}
	    	menuItem = false;
	    }
        if (code == '_') {
        	// The mnemonic goes to the last item if one came after the last 'm', otherwise to the
        	// current menu; for example "m File" followed by "_F" sets F on the menu.
        	if (menuItem) currMenuItem.setMnemonic(key.charAt(0));
            else currMenu.setMnemonic(key.charAt(0));
        }
        if (code == 'a') {
        	// The text uses KeyStroke.getKeyStroke syntax, such as "control S". It applies to the
        	// last item, and before any item currMenuItem is null.
        	KeyStroke keystroke =  KeyStroke.getKeyStroke(key);
        	currMenuItem.setAccelerator(keystroke);
        }
    	// e: menuEnd, fine scrittura di un menu o sottomenu
        if (code == 'e') {
        	// Closes the innermost submenu. The top menu takes no 'e': one would leave menuLevel
        	// at -1 and the get below would throw.
        	menus.remove(menuLevel);
        	menuLevel--;
        	currMenu = (JMenu)menus.get(menuLevel);
        }
    	// i: menuItem, scrittura di un item semplice
        if (code == 'i') {
       		currMenuItem = new JMenuItem(key);
           	currMenu.add(currMenuItem);
           	items.add(currMenuItem);
           	menuItem = true;
        }
    	// t: trueItem, scrittura di un item check-permettendo true
        if (code == 't') {
       		currMenuItem = new JCheckBoxMenuItem(key, true);
           	currMenu.add(currMenuItem);
           	items.add(currMenuItem);
           	menuItem = true;
        }
    	// f: falseItem, scrittura di un item check-permettendo false
        if (code == 'f') {
       		currMenuItem = new JCheckBoxMenuItem(key, false);
           	currMenu.add(currMenuItem);
           	items.add(currMenuItem);
           	menuItem = true;
        }
    	// b: buttonGroup, inizio di un nuovo gruppo di item radio
        if (code == 'b') {
       		// 'y' and 'n' lines join the most recent group; before any 'b', bg is null.
       		bg = new ButtonGroup();
        }
    	// y: yesItem, scrittura di un item radio iniziale
        if (code == 'y') {
       		// The ButtonGroup keeps at most one radio item selected, so a group should hold a
       		// single 'y'.
       		currMenuItem = new JRadioButtonMenuItem(key, true);
       		bg.add(currMenuItem);
           	currMenu.add(currMenuItem);
           	items.add(currMenuItem);
           	menuItem = true;
        }
    	// n: noItem, scrittura di un item radio non selezionato
        if (code == 'n') {
       		currMenuItem = new JRadioButtonMenuItem(key, false);
       		bg.add(currMenuItem);
           	currMenu.add(currMenuItem);
           	items.add(currMenuItem);
           	menuItem = true;
        }
        // s: separator, scrittura di una linea di separazione
        if (code == 's') {
            // Separators are not put in items, so they do not shift item ids.
            currMenu.addSeparator();
        }
  }


}
public final JMenuItem getItem(final int id) {
	return (JMenuItem)items.get(id);
}
/**
 * setAction replaces the text, mnemonic and accelerator with the action's own, so the values from
 * the bundle are saved first and restored afterwards.
 */
public final void setItemAction(final int id, AbstractAction aa) {
    JMenuItem ji = (JMenuItem)items.get(id);
    String txt = ji.getText();
    int mnem = ji.getMnemonic();
    KeyStroke stroke = ji.getAccelerator();
    ji.setAction(aa);
    ji.setText(txt);
    ji.setMnemonic(mnem);
    ji.setAccelerator(stroke);
}
/**
 * Same as setItemAction, but for any menu item.
 */
public final static void replaceItemAction(final JMenuItem ji, AbstractAction aa) {
    String txt = ji.getText();
    int mnem = ji.getMnemonic();
    KeyStroke stroke = ji.getAccelerator();
    ji.setAction(aa);
    ji.setText(txt);
    ji.setMnemonic(mnem);
    ji.setAccelerator(stroke);
}
}
