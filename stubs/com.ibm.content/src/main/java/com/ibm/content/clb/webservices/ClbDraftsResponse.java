// Stands for the content server's ClbDraftsResponse (a response carrying a list of drafts): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbDraft;

public class ClbDraftsResponse extends ClbResponse {
	private ClbDraft[] drafts;
	public ClbDraft[] getDrafts() { return drafts; }
	public void setDrafts(ClbDraft[] drafts) { this.drafts = drafts; }
}
