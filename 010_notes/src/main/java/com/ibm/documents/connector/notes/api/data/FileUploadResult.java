package com.ibm.documents.connector.notes.api.data;

/**
 * Outcome of one file's upload, filled in by UploadControlProvider and marked failed by
 * LinkGenerationTask when the file's links cannot be built. It starts with every flag
 * false and the code at NONE_ERROR. The error code and hasError are set separately: a cancelled
 * file gets a code without hasError.
 */
public class FileUploadResult {
	private boolean bCancelled;
	private boolean bOverWrite;
	private boolean bHasError;
	private ErrorData errorData;
	
	public FileUploadResult() {
		bCancelled = false;
		bOverWrite = false;
		bHasError = false;
		errorData = new ErrorData();
	}
	
	public void setCancelled(boolean bCancelled) {
		this.bCancelled = bCancelled;
	}

	public boolean getCancelled() {
		return bCancelled;
	}

	public void setOverWrite(boolean bOverWrite) {
		this.bOverWrite = bOverWrite;
	}

	public boolean getOverWrite() {
		return bOverWrite;
	}

	public void setHasError(boolean bHasError) {
		this.bHasError = bHasError;
	}

	public boolean getHasError() {
		return bHasError;
	}

	public int getError() {
		return errorData.getError();
	}

	public void setError(int error) {
		errorData.setError(error);
	}
}
