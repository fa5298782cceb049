/*
 * Plain holder for a single service version string, read and written through its getter and
 * setter.
 */
package com.ibm.documents.connector.services.team.internal;

public class QKRServiceContext {
    private String _serviceVersion;

	public String getServiceVersion() {
		return _serviceVersion;
	}

	public void setServiceVersion(final String serviceVersion) {
		this._serviceVersion = serviceVersion;
	}

}
