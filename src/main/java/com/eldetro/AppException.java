package com.eldetro;

/**
 * The error of a statement of the table engine: a message and a code.
 */
public class AppException extends Exception {

	/* The code of the error, 0 when the thrower gives none. */
	private int errorCode;

	public AppException(String message) {
		this(0, message);
	}

	public AppException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
