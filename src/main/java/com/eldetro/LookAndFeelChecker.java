package com.eldetro;

import javax.swing.LookAndFeel;

/**
  *  Provides functionality to test at run-time whether a Java look and
  *  feel class is compatible with the current platform.
  */
public class LookAndFeelChecker {

	/**
	  *  Tests if the specified Java look and feel class is compatible
	  *  with the current platform.
	  *
	  *  @param  className  name of the class to test
	  */
	public static final boolean isSupported(String className) {
		try {
			LookAndFeel laf = (LookAndFeel)Class.forName(className).newInstance();
			return laf.isSupportedLookAndFeel();

		} catch (Exception ignore) {}
		return false;
	}
}
