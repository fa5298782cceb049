// Stands for the content server's ClbLibraryResponse (the getBusinessComponent response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbLibrary;

public class ClbLibraryResponse extends ClbResponse {
	private ClbLibrary library;
	public ClbLibrary getLibrary() { return library; }
	public void setLibrary(ClbLibrary library) { this.library = library; }
}
