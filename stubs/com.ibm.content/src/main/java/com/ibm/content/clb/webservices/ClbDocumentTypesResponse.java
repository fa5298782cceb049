// Stands for the content server's ClbDocumentTypesResponse (a response carrying a list of document types): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDocumentType;

public class ClbDocumentTypesResponse extends ClbResponse {
	private ClbDocumentType[] documentTypes;
	public ClbDocumentType[] getDocumentTypes() { return documentTypes; }
	public void setDocumentTypes(ClbDocumentType[] documentTypes) { this.documentTypes = documentTypes; }
}
