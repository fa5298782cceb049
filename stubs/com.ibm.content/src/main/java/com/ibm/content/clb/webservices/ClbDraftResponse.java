// Stands for the content server's ClbDraftResponse (a response carrying one draft): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDraft;

public class ClbDraftResponse extends ClbResponse {
	private ClbDraft draft;
	public ClbDraft getDraft() { return draft; }
	public void setDraft(ClbDraft draft) { this.draft = draft; }
}
