package com.ibm.documents.connector.model.core;

import java.util.Hashtable;

/**
 * A static class to record the types of error that will be reported to the
 * users. Users can use static methods to push an error or pull the error with
 * one exception instance stored in this class.
 */
public class ModelErrorRecorder {
	/**
	 * Holds one error per owner, so a second push for the same owner replaces the first. Hashtable
	 * rejects null keys and values, so neither owner nor error may be null.
	 */
	private static Hashtable _errors = new Hashtable();

	/**
	 * Push a error with the owner to store it in the static error recorder
	 * class.
	 * 
	 * @param owner
	 *            The owner of the error.
	 * @param error
	 *            The exception that represents the error.
	 */
	static public void pushError(Object owner, Exception error) {
		_errors.put(owner, error);
	}

	/**
	 * Retrieve a certain error of an owner that is stored in the error recorder
	 * class.
	 * 
	 * @param owner
	 *            The owner of the error.
	 * @return The error of the owner.
	 */
	static public Exception pullError(Object owner) {
		// Returns null when the owner has no recorded error.
		return (Exception) _errors.get(owner);
	}

	/**
	 * To Clear all the errors in this static error recorder class.
	 */
	static public void clearError() {
		_errors.clear();
	}
}
