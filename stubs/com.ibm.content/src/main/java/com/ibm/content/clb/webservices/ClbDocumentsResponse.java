// Stands for the content server's ClbDocumentsResponse (a response carrying a list of documents): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDocument;

public class ClbDocumentsResponse extends ClbResponse {
	private ClbDocument[] documents;
	public ClbDocument[] getDocuments() { return documents; }
	public void setDocuments(ClbDocument[] documents) { this.documents = documents; }
}
