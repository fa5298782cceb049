// Stands for the content server's ClbVersionsResponse (the getDocumentVersions response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.xsd.model.Version;

public class ClbVersionsResponse extends ClbResponse {
	private Version[] versions;
	public Version[] getVersions() { return versions; }
	public void setVersions(Version[] versions) { this.versions = versions; }
}
