// Stands for the content server's ClbDocumentTypeResponse (a response carrying one document type): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDocumentType;

public class ClbDocumentTypeResponse extends ClbResponse {
	private ClbDocumentType documentType;
	public ClbDocumentType getDocumentType() { return documentType; }
	public void setDocumentType(ClbDocumentType documentType) { this.documentType = documentType; }
}
