// Stands for the content server's ClbAttachmentResponse (the getAttachment response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbAttachment;

public class ClbAttachmentResponse extends ClbResponse {
	private ClbAttachment attachment;
	public ClbAttachment getAttachment() { return attachment; }
	public void setAttachment(ClbAttachment attachment) { this.attachment = attachment; }
}
