// Stands for the content server's ClbAttachmentsResponse (the getAttachments response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbAttachment;

public class ClbAttachmentsResponse extends ClbResponse {
	private ClbAttachment[] attachments;
	public ClbAttachment[] getAttachments() { return attachments; }
	public void setAttachments(ClbAttachment[] attachments) { this.attachments = attachments; }
}
