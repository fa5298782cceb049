/*
 * Holds the integer error code for one upload, with named codes from NONE_ERROR to
 * XML_PARSER_ERROR. The no-argument constructor starts at NONE_ERROR, and FileUploadResult keeps
 * one instance per file.
 */
package com.ibm.documents.connector.notes.api.data;

public class ErrorData {
	public static final int NONE_ERROR = 0;	
	public static final int SERVER_NOT_REGISTERED = 1;
	public static final int LIBRARY_NOT_REGISTERED = 2;
	public static final int CONNECTOR_NOT_REGISTERED = 3;
	public static final int SERVER_ID_NOT_FOUND_ATTACHMENT = 4;
	public static final int LIBRARY_ID_NOT_FOUND_ATTACHMENT = 5;
	public static final int FOLDER_PATH_NOT_FOUND_ATTACHMENT = 6;
	public static final int FOLDER_NAME_NOT_FOUND_ATTACHMENT = 7;
	public static final int LIBRARY_NAME_NOT_FOUND_ATTACHMENT = 8;
	/**
	 * No code 9 is defined.
	 */
	public static final int SERVER_NAME_NOT_FOUND_ATTACHMENT = 10;
	/**
	 * This is the only code that the upload callbacks and the link step set, whatever the failure.
	 */
	public static final int UPLOAD_UNKNOWN_ERROR = 11;
	public static final int INVAILD_REQUEST = 12;
	public static final int XML_PARSER_ERROR = 13;
	
	private static final int ERROR_MIN = 0;
	private static final int ERROR_MAX = 14;
	private int _error;
	
	public ErrorData() {
		// A new result therefore reads as no error until a failure is recorded.
		_error = NONE_ERROR;
	}
	
	public ErrorData(int error) {
		if (_error < ERROR_MIN && _error >= ERROR_MAX) {
			throw new IllegalArgumentException();
		}
		_error = error;
	}
	
	public int getError() {
		return _error;
	}

	public void setError(int error) {
		if (_error < ERROR_MIN && _error >= ERROR_MAX) {
			throw new IllegalArgumentException();
		}
		_error = error;
	}
}
