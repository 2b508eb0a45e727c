package com.eldetro;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Defines the message bundle provider.
 */
public class MessageBundle {

    /* Decodes the bundle name. */
    static {
        char[] c = "Nl+v\u0003Ag#,\u0014B-4=\u0015\u0003a36\u0002Af".toCharArray();
        int l = c.length;
        for (int i = 0; l > i; i++) {
            switch (i % 5) {
            case 0:
                c[i] = (char) (c[i] ^ 0x2d);
                break;
            case 1:
                c[i] = (char) (c[i] ^ 0x03);
                break;
            case 2:
                c[i] = (char) (c[i] ^ 0x46);
                break;
            case 3:
                c[i] = (char) (c[i] ^ 0x58);
                break;
            default:
                c[i] = (char) (c[i] ^ 0x66);
                break;
            }
        }
        bundleKey = new String(c).intern();
    }

    private static String bundleKey;

    private static final ResourceBundle bundle = loadBundle();

    private static final ResourceBundle loadBundle() {
        ResourceBundle b = null;

        try {
            Locale locale = Locale.getDefault();
            b = PropertyResourceBundle.getBundle(bundleKey, locale);
        } catch (MissingResourceException x) {
            b = PropertyResourceBundle.getBundle(bundleKey, Locale.US);
        }

        return b;
    }

    /**
     * Returns the message string for the specified key.
     */
    public static String getMessage(String key) {
        return bundle.getString(key);
    }
}
