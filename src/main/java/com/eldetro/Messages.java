package com.eldetro;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Messages {

	private static String BUNDLE_NAME = xorString(xorChars("\u000e6\u0016=\u001c\u0001=\u001eg\u000b\u0002w\u0009v\nC4\u001e`\n\u000c>\u001e`"));
	private static final PropertyResourceBundle aRB = loadBundle();

    public static final String cancelText = aRB.getString( xorString(xorChars("\u000e8\u0015p\u001c\u0001")) );
    public static final String nextText = aRB.getString( xorString(xorChars("\u0003<\u0003g")) );
    public static final String previousText = aRB.getString( xorString(xorChars("\u001d+\u001ee\u0010\u0002,\u0008")) );
    public static final String printText = aRB.getString( xorString(xorChars("\u001d+\u0012}\r")) );
    public static final String previewTitle = aRB.getString( xorString(xorChars("\u001d+\u001ee\u0010\u0008.Ug\u0010\u00195\u001e")) );

	private static PropertyResourceBundle loadBundle() {

		PropertyResourceBundle resourceBundle = null;

		try {
			resourceBundle = (PropertyResourceBundle) ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

		} catch (MissingResourceException e) {
			resourceBundle = (PropertyResourceBundle) ResourceBundle.getBundle(BUNDLE_NAME, Locale.US);
		}

		return resourceBundle;
	}

    private static char[] xorChars(String s) {

        char[] ca = s.toCharArray();

        // a single character is masked once more
        if (ca.length == 1) {
            ca[0] ^= 0x79;
        }

        return (ca);
    }

    private static String xorString(char[] ca) {

        char[] ka = new char[ca.length];

        for (int i = 0; i < ca.length; i++) {

            switch (i % 5) {
                case 0: ka[i] ^= (char)(109 ^ ca[i]); break;
                case 1: ka[i] ^= (char)(89 ^ ca[i]); break;
                case 2: ka[i] ^= (char)(123 ^ ca[i]); break;
                case 3: ka[i] ^= (char)(19 ^ ca[i]); break;
                default: ka[i] ^= (char)(121 ^ ca[i]); break;
            }
        }

        return new String(ka).intern();
    }
}
