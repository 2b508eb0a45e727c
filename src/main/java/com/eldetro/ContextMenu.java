/*
 * Builds a one-item pop-up menu. The item's label comes from MessageBundle under a key computed
 * once in the static initializer, and the item is wired to a MenuActionListener through
 * ResourcePullDownMenu.replaceItemAction. A PopupMouseAdapter bound to this menu is kept so
 * callers can attach it to any component that should show the menu.
 */
package com.eldetro;

import java.awt.event.MouseAdapter;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Defines a pop-up menu with a single item.
 */
public class ContextMenu extends JPopupMenu {
    private MouseAdapter popupListener;

    /* Decodes the resource key of the menu item. */
    static {
        // Each character is XORed with one of five constants chosen by its position modulo 5, so
        // the key depends only on this literal.
        char[] c = "*{\u0016v ".toCharArray();
        int l = c.length;
        for (int i = 0; l > i; i++) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ 0x5a);
                break;
            case 1:
                c[i] = (char) (c[i] ^ 0x1a);
                break;
            case 2:
                c[i] = (char) (c[i] ^ 0x65);
                break;
            case 3:
                c[i] = (char) (c[i] ^ 0x02);
                break;
            default:
                c[i] = (char) (c[i] ^ 0x45);
                break;
            }
        }
        bundleKey = new String(c).intern();
    }

    /**
     * This declaration has no initializer, so the value set by the earlier static block is not
     * overwritten when it is reached.
     */
    private static String bundleKey;

    /**
     * Constructs the menu and its mouse listener.
     */
    public ContextMenu() {
        super();

        JMenuItem rr = new JMenuItem(MessageBundle.getMessage(bundleKey));
        add(rr);
        ResourcePullDownMenu.replaceItemAction(rr, new MenuActionListener(this));

        this.popupListener = new PopupMouseAdapter(this);
    }

    public MouseAdapter getPopupListener() {
        return this.popupListener;
    }
}
