/*
 * Checked exception carrying an ErrorData object, stored at construction and returned unchanged by
 * getErrorCode.
 */
package com.ibm.documents.connector.notes.api.exception;

import com.ibm.documents.connector.notes.api.data.ErrorData;

public class QKRIPCException extends Exception {

	private static final long serialVersionUID = -1793723678674203604L;
	private ErrorData _errorData;
	
	/**
	 * No message or cause is passed to Exception.
	 */
	public QKRIPCException(ErrorData errorData) {
		_errorData = errorData;
	}
	
	public ErrorData getErrorCode(){
		return _errorData;
	}
}
