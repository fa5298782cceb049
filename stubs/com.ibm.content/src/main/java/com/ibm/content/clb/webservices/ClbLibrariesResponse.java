// Stands for the content server's ClbLibrariesResponse (the getBusinessComponents response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbLibrary;

public class ClbLibrariesResponse extends ClbResponse {
	private ClbLibrary[] libraries;
	public ClbLibrary[] getLibraries() { return libraries; }
	public void setLibraries(ClbLibrary[] libraries) { this.libraries = libraries; }
}
