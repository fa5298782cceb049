/*
 * Proposal wrapping a tag record; the wrapped data is the only value it exposes, and every text
 * accessor returns null.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ServiceData;

public class TagProposal implements QContentProposal {

	private ServiceData _tagData;
	private boolean _endWithSeparator;

	public TagProposal(ServiceData tagData, boolean appendingSeparator) {
		// Rejects null at construction, so getContentData never returns null.
		if(tagData == null) throw new NullPointerException();
		_tagData = tagData;
		_endWithSeparator = appendingSeparator;
	}
	
	public ServiceData getContentData(){
		return _tagData;
	}
	
	public String getContent() {
		return null;
	}

	public int getCursorPosition() {
		return 0;
	}

	public String getDescription() {
		return null;
	}

	public String getLabel() {
		return null;
	}
	
}
