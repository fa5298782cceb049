// Stands for the content server's ClbDocumentResponse (a response carrying one document (or version, or lock result)): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDocument;

public class ClbDocumentResponse extends ClbResponse {
	private ClbDocument document;
	public ClbDocument getDocument() { return document; }
	public void setDocument(ClbDocument document) { this.document = document; }
}
