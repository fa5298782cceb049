package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ServiceData;

import org.eclipse.jface.fieldassist.IContentProposal;

/**
 * A content proposal that can carry ServiceData; NullProposal returns null.
 */
public interface QContentProposal extends IContentProposal {

	/**
	 * Returns the service data behind this proposal.
	 */
	public ServiceData getContentData();
}
