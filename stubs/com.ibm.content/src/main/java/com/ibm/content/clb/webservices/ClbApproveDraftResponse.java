// Stands for the content server's ClbApproveDraftResponse (the approveDraft response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbApproveDraftResponse extends ClbResponse {
	private boolean draftPublished;
	public boolean isDraftPublished() { return draftPublished; }
	public void setDraftPublished(boolean draftPublished) { this.draftPublished = draftPublished; }
}
