/*
 * Base for the static API services; register and unregister do nothing.
 */
package com.ibm.documents.connector.notes.api;

public abstract class NativeService {
	protected void register() {
	}

	protected void unregister() {
	}
}
