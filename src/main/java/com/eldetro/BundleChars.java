package com.eldetro;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
  *  Lightweight means of retrieving the language-dependent characters
  *  used for symbols in resource bundles.  The bundle name and keys
  *  are stored XOR-masked.
  */
public class BundleChars {

	/** Resource bundle holding the symbol characters.  */
	private static final PropertyResourceBundle bundle;

	/** Symbol characters read from the resource bundle.  */
	public static final char openChar;
	public static final char closeChar;
	public static final char sepChar;
	public static final char escChar;
	public static final char quoteChar;
	public static final char nullChar;
	public static final char dotChar;
	public static final char slashChar;

	/** Flag checked by other classes.   */
	public static int compatFlag = 0;

	/** Properties file containing the bundle. */
	private static String bundleBaseName = xorToString(toXorChars("#-\u000b;J,&\u0003a]/l\u0014p\\n!\u000et]3"));

	/**
	  *  Load the locale-dependent resource bundle and cache the 
	  *  reserved bundle key symbols.
	  */
	static {
		bundle = loadBundle();
		openChar = (bundle.getString(xorToString(toXorChars("/2\u0003{")))).charAt(0);
		closeChar = (bundle.getString(xorToString(toXorChars("#.\u0009fJ")))).charAt(0);
		sepChar = (bundle.getString(xorToString(toXorChars("3'\u0016t]!6\u0009g")))).charAt(0);
		escChar = (bundle.getString(xorToString(toXorChars("%1\u0005t_%")))).charAt(0);
		quoteChar = (bundle.getString(xorToString(toXorChars("17\u0009aJ")))).charAt(0);
		nullChar = (bundle.getString(xorToString(toXorChars(".7\ny")))).charAt(0);
		dotChar = (bundle.getString(xorToString(toXorChars("$-\u0012")))).charAt(0);
		slashChar = (bundle.getString(xorToString(toXorChars("3.\u0007fG")))).charAt(0);
	}

	/**
	  *  Load the locale-dependent resource bundle, falling back to the
	  *  US locale when no bundle exists for the default locale.
	  *
	  *  @return  the locale-dependent PropertyResourceBundle
	  */
	private static PropertyResourceBundle loadBundle() {
		PropertyResourceBundle bundle = null;
		try {
			bundle = (PropertyResourceBundle)ResourceBundle.getBundle(bundleBaseName, Locale.getDefault());
		} catch (MissingResourceException mrE) {
			bundle = (PropertyResourceBundle)ResourceBundle.getBundle(bundleBaseName, Locale.US);
		}
		return bundle;
	}

	/**
	  *  First unmasking step: a string shorter than two characters
	  *  has its character flipped with a fixed mask.  Decoding is
	  *  completed with <code>xorToString()</code>.
	  *
	  *  @param  plain  masked String literal
	  *  @return        character version of the input string
	  *
	  *  @see  #xorToString
	  */
	private static char[] toXorChars(String plain) {
		char[] codes = plain.toCharArray();
		if (codes.length < 2) {
			codes[0] ^= 0x2f;
		}
		return codes;
	}

	/**
	  *  Static method called by static initializer and used to
	  *  convert XOR bit-masked char strings to standard Strings,
	  *  which are then interned.
	  *
	  *  @param  codes  input XOR-encoded array
	  *  @return        interned String version of array object
	  *
	  *  @see  #toXorChars
	  */
	private static String xorToString(char[] codes) {
		for (int i = 0; i < codes.length; i++) {
			int k = 0;
			switch (i % 5) {
				case 0: k = 64; break;
				case 1: k = 66; break;
				case 2: k = 102; break;
				case 3: k = 21; break;
				default: k = 47; break;
			}
			codes[i] = (char)(codes[i] ^ k);
		}
		return new String(codes).intern();
	}
}
