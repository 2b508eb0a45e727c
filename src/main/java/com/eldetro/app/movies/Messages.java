package com.eldetro.app.movies;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Numbered texts of the program, read from its resource bundle.
 */
public class Messages {

    /** Flag checked by other classes. */
    public static int mode = 0;

    private static final ResourceBundle bundle = loadBundle();

    private static final ResourceBundle loadBundle() {
        ResourceBundle b = null;

        try {
            b = PropertyResourceBundle.getBundle("com.eldetro.app.movies.texts", Locale.getDefault());
        } catch (MissingResourceException x) {
            b = PropertyResourceBundle.getBundle("com.eldetro.app.movies.texts", Locale.US);
        }

        return b;
    }

    /**
     * Returns the text with the specified number.
     */
    public static String get(int number) {
        return bundle.getString(String.valueOf(number));
    }
}
